/*
 * Maps a rating level from 1 to 4 to a fixed review sentence, 4 being the best; any other level
 * gives null.
 */
package com.zalravia.utils;

/**
 * 总的评价
 *
 */
public class CommonEvaluate {
	/**根据等级获取评价**/
	public static String getLevel(int level) {
		String levelStr=null;
		switch (level) {
		case 4:
			levelStr="简单易懂非常好!";
			break;
		case 3:
			levelStr="还可以挺好理解的!";
			break;
		case 2:
			levelStr="一般般不是太好理解!";
			break;
		case 1:
			levelStr="非常差完全理解不了!";
			break;
			
	}
		
		return levelStr;
	  }
	
}
