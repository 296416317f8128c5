/*
 * Adapts an IntentSenderRequest to the ActivityResultContract API. createIntent packs the request
 * into an Intent as an extra under a fixed action, and parseResult returns the result code and
 * data Intent unchanged inside an ActivityResult.
 */
package contract

import android.content.Context
import android.content.Intent

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.IntentSenderRequest

class IntentSenderRequestContract : ActivityResultContract<IntentSenderRequest, ActivityResult>() {

    override fun createIntent(
        context: Context,
        input: IntentSenderRequest
    ): Intent {
        // The context parameter is never read; the request travels only as the extra.
        return Intent(ACTION_INTENT_SENDER_REQUEST)
            .putExtra(EXTRA_INTENT_SENDER_REQUEST, input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
        return ActivityResult(resultCode, intent)
    }

    companion object {
        const val ACTION_INTENT_SENDER_REQUEST =
            "androidx.activity.result.contract.action.INTENT_SENDER_REQUEST"
        const val EXTRA_INTENT_SENDER_REQUEST =
            "androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST"
    }
}
