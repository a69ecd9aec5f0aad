package contract.result

import android.content.Context
import android.content.Intent

/**
 * A contract specifying how to create an intent for a given input, as well as type information
 * for the result type.
 */
abstract class ActivityResultContract<I, O> {

	/**
	 * Create an intent that can be used for starting an activity for result.
	 * @param context Context to be used to create the intent.
	 * @param input input data to be used to create the intent.
	 * @return Intent used to start the activity with.
	 */
	abstract fun createIntent(context: Context, input: I): Intent

	/**
	 * Convert the result code and the returned intent to an output value.
	 * @param resultCode the result code (such as {@link Activity#RESULT_OK}).
	 * @param intent The Intent containing the result.
	 * @return The output of the result.
	 */
	abstract fun parseResult(resultCode: Int, intent: Intent?): O

	/**
	 * Returns a result that is already known without launching the intent,
	 * or null when the intent has to be launched. Returns null by default.
	 *
	 * @param context Context to be used to create the intent.
	 * @param input input data to be used to create the intent.
	 */
	open fun getSynchronousResult(context: Context, input: I): SynchronousResult<O>? {
		// Null means the intent from createIntent has to be launched and its outcome read through
		// parseResult. A non-null SynchronousResult is the answer itself, so subclasses return one
		// only when the outcome is already certain.
		return null
	}

	/**
	 * The result object returned by {@link #getSynchronousResult(Context, I)}
	 * @param <T> Type of the result.
	 */
	class SynchronousResult<T>(val value: T)
}
