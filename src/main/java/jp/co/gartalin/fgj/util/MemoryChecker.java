package jp.co.gartalin.fgj.util;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Memoryの残り容量をチェックします。
 */
public class MemoryChecker implements Runnable{
	private static long free,total;

	private Component parent;

	/**
	 * Constructor
	 */
	public MemoryChecker(Component parent){
	    this.parent = parent;
	}

	/**
	 * スレッド実行
	 */
	public void run(){
	    // Polls every 1.5 s forever; an interrupt only shortens one sleep.
	    while(true){
	        try{Thread.sleep(1500);}
	        catch(InterruptedException ie){}
		    total = Runtime.getRuntime().totalMemory();
		    free = Runtime.getRuntime().freeMemory();
		    // Warns when memory still obtainable (free plus heap not yet allocated) is below 10% of
		    // the maximum heap. The dialog blocks this thread
		    // and reappears each cycle while memory stays low.
		    long max = Runtime.getRuntime().maxMemory();
		    if((double)max * 0.1 > (double)(max - total + free)){
			JOptionPane.showMessageDialog(
                parent,
			    "システムメモリが不足しています。" +free +"/"+total,
			    "筆ぐるめ",
			    JOptionPane.ERROR_MESSAGE
            );
		    }
	    }
	}

	public static long freeMemory(){
		return Runtime.getRuntime().freeMemory();
	}

	public static long totalMemory(){
		return Runtime.getRuntime().totalMemory();
	}

	public static long maxMemory(){
		return Runtime.getRuntime().maxMemory();
	}

}
