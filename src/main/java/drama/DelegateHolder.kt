package drama

/** Marker of a holder of drama delegates. */
interface DelegateHolder
