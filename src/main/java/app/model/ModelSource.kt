package app.model

/**
 * What the engine's processor hands its audio to while debugging; the engine keeps the one its
 * builder was given (none is set yet) and calls nothing on it.
 */
interface ModelSource
