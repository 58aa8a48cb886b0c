/*
 * Function object that closes the cranking test screen when it is invoked.
 */
package com.dorritro.module.battery.activity.cranking

class CrankingInitViewAction5(private val activity: CrankingTestActivity): () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
