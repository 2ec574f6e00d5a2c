package app.state;

/**
 * The share delegate that the state manager hands its work to: the executor, or the adapter in
 * front of it.
 */
interface ShareDelegate {
}
