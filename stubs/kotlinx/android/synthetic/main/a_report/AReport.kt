// Stand-in for the Kotlin Android Extensions synthetic view properties of layout a_report
// (kotlinx.android.synthetic.main.a_report.*): the compiler plugin can't load in kotlin-maven-plugin,
// so the views AReport uses are plain extension properties over findViewById.
package kotlinx.android.synthetic.main.a_report

import android.app.Activity
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.app.codev.mv.R

val Activity.a_report_edt_feedback: EditText get() = findViewById(R.id.a_report_edt_feedback)
val Activity.a_report_tv_send_feedback: TextView get() = findViewById(R.id.a_report_tv_send_feedback)
val Activity.a_report_tv_send_error: TextView get() = findViewById(R.id.a_report_tv_send_error)
val Activity.a_report_tv_send_sub: TextView get() = findViewById(R.id.a_report_tv_send_sub)
val Activity.a_report_cb_error: CheckBox get() = findViewById(R.id.a_report_cb_error)
val Activity.a_report_cb_wrongmv: CheckBox get() = findViewById(R.id.a_report_cb_wrongmv)
val Activity.a_report_cb_nohd: CheckBox get() = findViewById(R.id.a_report_cb_nohd)
val Activity.a_report_cb_nosound: CheckBox get() = findViewById(R.id.a_report_cb_nosound)
val Activity.a_report_cb_notrailer: CheckBox get() = findViewById(R.id.a_report_cb_notrailer)
val Activity.a_report_sub_cb_loaderror: CheckBox get() = findViewById(R.id.a_report_sub_cb_loaderror)
val Activity.a_report_sub_cb_notsync: CheckBox get() = findViewById(R.id.a_report_sub_cb_notsync)
val Activity.a_report_sub_cb_wrongsub: CheckBox get() = findViewById(R.id.a_report_sub_cb_wrongsub)
val Activity.a_report_sub_cb_nosub: CheckBox get() = findViewById(R.id.a_report_sub_cb_nosub)
