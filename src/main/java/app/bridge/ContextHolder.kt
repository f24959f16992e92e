package app.bridge

import android.content.Context
import android.content.ContextWrapper

/** A context handed to the SIM id reader. */
class ContextHolder(context: Context) : ContextWrapper(context)
