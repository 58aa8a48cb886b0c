/*
 * Callable that passes false to the cranking view model's postCurrentResult.
 */
package com.dorritro.module.battery.activity.system.fragment

class PostCurrentFalseAction(val fragment: SystemCrankingFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.postCurrentResult(false)
    }
}
