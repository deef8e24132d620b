/*
 * A String-to-Any hash map that also carries a lateinit Context, which throws if read before it is
 * assigned.
 */
package com.jallenia.manager

import android.content.Context

class PreloadAdParams: HashMap<String, Any>() {
    lateinit var context: Context
}
