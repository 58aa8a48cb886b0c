/*
 * Callable that passes true to the cranking view model's postCurrentResult.
 */
package com.dorritro.module.battery.activity.system.fragment

class PostCurrentTrueAction(val fragment: SystemCrankingFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.postCurrentResult(true)
    }
}
