// Stand-in for AndroidX Activity's ActivityResult: a result code and the returned intent.
package androidx.activity.result

import android.content.Intent

/**
 * Unlike AndroidX's ActivityResult, this class is not Parcelable.
 */
class ActivityResult(val resultCode: Int, val data: Intent?)
