// Stand-in for Firebase KTX's Firebase object: the receiver of the per-product extensions
// (Firebase.database).
package com.google.firebase.ktx

object Firebase
