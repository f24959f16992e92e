package identity

/** A device identity that a source found. */
interface IdentityResult
