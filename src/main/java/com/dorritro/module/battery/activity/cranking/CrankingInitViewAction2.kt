/*
 * Wraps a no-argument call that posts false through the activity's view model.
 */
package com.dorritro.module.battery.activity.cranking

class CrankingInitViewAction2(private val activity: CrankingTestActivity): () -> Unit {
    override fun invoke() {
        activity.viewModel.postCurrentResult(false)
    }
}
