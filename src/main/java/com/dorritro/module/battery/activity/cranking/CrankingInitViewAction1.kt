/*
 * Wraps a no-argument call that posts true through the activity's view model.
 */
package com.dorritro.module.battery.activity.cranking

class CrankingInitViewAction1(private val activity: CrankingTestActivity): () -> Unit {
    override fun invoke() {
        activity.viewModel.postCurrentResult(true)
    }
}
