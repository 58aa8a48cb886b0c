// Stand-in for rxlifecycle-components' RxFragment, whose served build extends the support library:
// the same base class rebuilt on AndroidX.
package com.trello.rxlifecycle2.components.support

import androidx.fragment.app.Fragment

abstract class RxFragment : Fragment()
