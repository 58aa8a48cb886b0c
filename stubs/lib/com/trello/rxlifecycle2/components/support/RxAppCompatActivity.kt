// Stand-in for rxlifecycle-components' RxAppCompatActivity, whose served build extends the support library:
// the same base class rebuilt on AndroidX.
package com.trello.rxlifecycle2.components.support

import androidx.appcompat.app.AppCompatActivity

abstract class RxAppCompatActivity : AppCompatActivity()
