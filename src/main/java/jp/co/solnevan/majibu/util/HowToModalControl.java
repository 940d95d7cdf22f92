/*
 * Holds a shubetsu code, a counter and a flag for "not shown after splash". The two-argument
 * constructor sets that flag to true; the three-argument one takes it from the caller. Every value
 * can be changed later through setters, and this class never checks or changes the counter itself.
 */
package jp.co.solnevan.majibu.util;

public class HowToModalControl {
	private String shubetsuCd;
	private int counter;
	private boolean isNotShownAfterSplash;
	public HowToModalControl(String shubetsuCd, int counter){
		this.shubetsuCd = shubetsuCd;
		this.counter = counter;
		this.isNotShownAfterSplash = true;
	}
	public HowToModalControl(String shubetsuCd, int counter, boolean isNotShownAfterSplash){
		this.shubetsuCd = shubetsuCd;
		this.counter = counter;
		this.isNotShownAfterSplash = isNotShownAfterSplash;
	}
	public String getShubetsuCd() {
		return shubetsuCd;
	}
	public int getCounter() {
		return counter;
	}
	public boolean isNotShownAfterSplash() { return isNotShownAfterSplash; }
	public void setCounter(int counter) {
		this.counter = counter;
	}
	public void setShubetsuCd(String shubetsuCd) {
		this.shubetsuCd = shubetsuCd;
	}
	public void setNotShownAfterSplash(boolean notShownAfterSplash) { isNotShownAfterSplash = notShownAfterSplash; }
}
