// Stand-in for the Kotlin Android Extensions synthetic view properties of layout a_request
// (kotlinx.android.synthetic.main.a_request.*): the compiler plugin can't load in kotlin-maven-plugin,
// so the views ARequest uses are plain extension properties over findViewById.
package kotlinx.android.synthetic.main.a_request

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.app.codev.mv.R

val Activity.a_request_edt: EditText get() = findViewById(R.id.a_request_edt)
val Activity.a_request_tv_send: TextView get() = findViewById(R.id.a_request_tv_send)
