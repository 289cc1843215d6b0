/*
 * Callback that receives progress as a current amount out of a maximum.
 */
package app.util2;

public interface ProgressListener {
	void onProgress(int max, int progress);
}
