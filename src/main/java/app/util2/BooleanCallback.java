/*
 * Callback that receives one true or false outcome from an operation.
 */
package app.util2;

public interface BooleanCallback {	
	public void onResult(boolean result); 
}
