/*
 * Wraps one boolean fixed at construction, with only a getter.
 */
package app.live.request;

public class BoolHolder{
	private boolean flag;
	public BoolHolder(boolean flag){
		this.flag = flag;
	}
	public boolean getFlag(){
		return flag;
	}
}
