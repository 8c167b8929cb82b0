/*
 * Maps a month and day to one of twelve sign entries and fills that entry with display data.
 * getInstance turns the date into an index from 1 to 12 using one cut-off day per month, and
 * createInstance builds a new object for that index. It reads the name, period, flower and
 * description text from the Activity's string resources and sets four drawable ids. The private
 * constructor leaves these two static methods as the way to obtain instances, and each call
 * allocates a new object.
 */
package com.selravan.kids.bean;

import android.app.Activity;

import com.selravan.kids.xsl.R;

public class Constellation {
	public String name;
	/**
	 * Drawable resource id for the small image; the next three fields hold ids for the large
	 * image, background and token image.
	 */
	public int imageId;
	public int bigImageId;
	public int backgroundId;
	public int tokenImageId;
	/**
	 * Period text, read from the sign's *_content_3 string.
	 */
	public String duration;
	/**
	 * Literal numbers separated by "、", set directly rather than taken from resources, so they do
	 * not change with locale.
	 */
	public String luckNum;
	/**
	 * Read from the sign's *_content_2 string; desc below comes from *_content_1.
	 */
	public String luckFlower;
	public String desc;
	
	/**
	 * Private, so outside code gets instances only from getInstance; the public setters and fields
	 * can still change them afterwards.
	 */
	private Constellation(){
		
	}
	/**
	 * Each month has one cut-off day: days up to and including it get the index of the sign that
	 * began in the previous month, and later days get the next index. For example March 21 is past
	 * the March cut-off of 20, so x becomes 1, while March 20 gives 12. The day is only compared
	 * with the cut-off, so a day past the month's length, such as February 30, still yields 12.
	 */
	public static Constellation getInstance(Activity activity,int month, int day){
		// Stays 0 only when month is outside 1 to 12, which makes the method return null.
		int x = 0;
		switch (month) {
		// January 19 gives 10 and January 20 gives 11; index 10 spans the year change from
		// December 22.
		case 1:
			if(day<=19){
				x = 10;
			}else{
				x = 11;
			}
			break;
		case 2:
			if(day<=18){
				x = 11;
			}else{
				x = 12;
			}
			break;
		case 3:
			if(day<=20){
				x = 12;
			}else{
				x = 1;
			}
			break;
		case 4:
			if(day<=19){
				x = 1;
			}else{
				x = 2;
			}
			break;
		case 5:
			if(day<=20){
				x = 2;
			}else{
				x = 3;
			}
			break;
		case 6:
			if(day<=21){
				x = 3;
			}else{
				x = 4;
			}
			break;
		case 7:
			if(day<=22){
				x = 4;
			}else{
				x = 5;
			}
			break;
		case 8:
			if(day<=22){
				x = 5;
			}else{
				x = 6;
			}
			break;
		case 9:
			if(day<=22){
				x = 6;
			}else{
				x = 7;
			}
			break;
		// October uses the latest cut-off, 23, so October 23 still gives 7.
		case 10:
			if(day<=23){
				x = 7;
			}else{
				x = 8;
			}
			break;
		case 11:
			if(day<=22){
				x = 8;
			}else{
				x = 9;
			}
			break;
		case 12:
			if(day<=21){
				x = 9;
			}else{
				x = 10;
			}
			break;
		}
		// createInstance is never given 0 here, so a null result from this method always means an
		// unknown month.
		return x==0?null:createInstance(activity,x);
	}
	/**
	 * Builds the entry for index 1 to 12; any other index falls through and returns null. Strings
	 * are resolved through the Activity on each call, so they follow its current resources, for
	 * example its language.
	 */
	private static Constellation createInstance(Activity activity,int x){
		switch (x) {
		// Index 1: March 21 to April 19.
		case 1:
			Constellation baiyang = new Constellation();
			baiyang.setName(activity.getString(R.string.star_aries));
			baiyang.setImageId(R.drawable.constellation_baiyang);
			baiyang.setBigImageId(R.drawable.constellation_baiyang_big);
			baiyang.setBackgroundId(R.drawable.constellation_baiyang_bg);
			baiyang.setTokenImageId(R.drawable.constellation_baiyang_token);
			baiyang.setDuration(activity.getString(R.string.baiyang_content_3));
			baiyang.setLuckNum("9、18、27、36");
			baiyang.setLuckFlower(activity.getString(R.string.baiyang_content_2));
			baiyang.setDesc(activity.getString(R.string.baiyang_content_1));
			return baiyang;
		// Index 2: April 20 to May 20.
		case 2:
			Constellation jinniu = new Constellation();
			jinniu.setName(activity.getString(R.string.star_taurus));
			jinniu.setImageId(R.drawable.constellation_jinniu);
			jinniu.setBigImageId(R.drawable.constellation_jinniu_big);
			jinniu.setBackgroundId(R.drawable.constellation_jinniu_bg);
			jinniu.setTokenImageId(R.drawable.constellation_jinniu_token);
			jinniu.setDuration(activity.getString(R.string.jinniu_content_3));
			jinniu.setLuckNum("6、15、24、33");
			jinniu.setLuckFlower(activity.getString(R.string.jinniu_content_2));
			jinniu.setDesc(activity.getString(R.string.jinniu_content_1));
			return jinniu;
		// Index 3: May 21 to June 21; its lucky-number literal is the same as index 6's.
		case 3:
			Constellation shuangzi = new Constellation();
			shuangzi.setName(activity.getString(R.string.star_gemini));
			shuangzi.setImageId(R.drawable.constellation_shuangzi);
			shuangzi.setBigImageId(R.drawable.constellation_shuangzi_big);
			shuangzi.setBackgroundId(R.drawable.constellation_shuangzi_bg);
			shuangzi.setTokenImageId(R.drawable.constellation_shuangzi_token);
			shuangzi.setDuration(activity.getString(R.string.shuangzi_content_3));
			shuangzi.setLuckNum("5、14、23、32");
			shuangzi.setLuckFlower(activity.getString(R.string.shuangzi_content_2));
			shuangzi.setDesc(activity.getString(R.string.shuangzi_content_1));
			return shuangzi;
		// Index 4: June 22 to July 22.
		case 4:
			Constellation juxie = new Constellation();
			juxie.setName(activity.getString(R.string.star_cancer));
			juxie.setImageId(R.drawable.constellation_juxie);
			juxie.setBigImageId(R.drawable.constellation_juxie_big);
			juxie.setBackgroundId(R.drawable.constellation_juxie_bg);
			juxie.setTokenImageId(R.drawable.constellation_juxie_token);
			juxie.setDuration(activity.getString(R.string.juxie_content_3));
			juxie.setLuckNum("2、11、20、29");
			juxie.setLuckFlower(activity.getString(R.string.juxie_content_2));
			juxie.setDesc(activity.getString(R.string.juxie_content_1));
			return juxie;
		// Index 5: July 23 to August 22.
		case 5:
			Constellation shizi = new Constellation();
			shizi.setName(activity.getString(R.string.star_leo));
			shizi.setImageId(R.drawable.constellation_shizi);
			shizi.setBigImageId(R.drawable.constellation_shizi_big);
			shizi.setBackgroundId(R.drawable.constellation_shizi_bg);
			shizi.setTokenImageId(R.drawable.constellation_shizi_token);
			shizi.setDuration(activity.getString(R.string.shizi_content_3));
			shizi.setLuckNum("1、10、19、28");
			shizi.setLuckFlower(activity.getString(R.string.shizi_content_2));
			shizi.setDesc(activity.getString(R.string.shizi_content_1));
			return shizi;
		// Index 6: August 23 to September 22.
		case 6:
			Constellation chunv = new Constellation();
			chunv.setName(activity.getString(R.string.star_virgo));
			chunv.setImageId(R.drawable.constellation_chunv);
			chunv.setBigImageId(R.drawable.constellation_hunv_big);
			chunv.setBackgroundId(R.drawable.constellation_hunv_bg);
			chunv.setTokenImageId(R.drawable.constellation_hunv_token);
			chunv.setDuration(activity.getString(R.string.chunv_content_3));
			chunv.setLuckNum("5、14、23、32");
			chunv.setLuckFlower(activity.getString(R.string.chunv_content_2));
			chunv.setDesc(activity.getString(R.string.chunv_content_1));
			return chunv;
		// Index 7: September 23 to October 23; its lucky numbers match index 2's.
		case 7:
			Constellation tianping = new Constellation();
			tianping.setName(activity.getString(R.string.star_libra));
			tianping.setImageId(R.drawable.constellation_tianchen);
			tianping.setBigImageId(R.drawable.constellation_tianchen_big);
			tianping.setBackgroundId(R.drawable.constellation_tianchen_bg);
			tianping.setTokenImageId(R.drawable.constellation_tianchen_token);
			tianping.setDuration(activity.getString(R.string.tianping_content_3));
			tianping.setLuckNum("6、15、24、33");
			tianping.setLuckFlower(activity.getString(R.string.tianping_content_2));
			tianping.setDesc(activity.getString(R.string.tianping_content_1));
			return tianping;
		// Index 8: October 24 to November 22; its lucky numbers match index 1's.
		case 8:
			Constellation tianxie = new Constellation();
			tianxie.setName(activity.getString(R.string.star_scorpio));
			tianxie.setImageId(R.drawable.constellation_tianxie);
			tianxie.setBigImageId(R.drawable.constellation_tianxie_big);
			tianxie.setBackgroundId(R.drawable.constellation_tianxie_bg);
			tianxie.setTokenImageId(R.drawable.constellation_tianxie_token);
			tianxie.setDuration(activity.getString(R.string.tianxie_content_3));
			tianxie.setLuckNum("9、18、27、36");
			tianxie.setLuckFlower(activity.getString(R.string.tianxie_content_2));
			tianxie.setDesc(activity.getString(R.string.tianxie_content_1));
			return tianxie;
		// Index 9: November 23 to December 21.
		case 9:
			Constellation sheshou = new Constellation();
			sheshou.setName(activity.getString(R.string.star_Sagittarius));
			sheshou.setImageId(R.drawable.constellation_sheshou);
			sheshou.setBigImageId(R.drawable.constellation_sheshou_big);
			sheshou.setBackgroundId(R.drawable.constellation_sheshou_bg);
			sheshou.setTokenImageId(R.drawable.constellation_sheshou_token);
			sheshou.setDuration(activity.getString(R.string.sheshou_content_3));
			sheshou.setLuckNum("3、12、21、30");
			sheshou.setLuckFlower(activity.getString(R.string.sheshou_content_2));
			sheshou.setDesc(activity.getString(R.string.sheshou_content_1));
			return sheshou;
		// Index 10: December 22 to January 19, the only range that crosses the year end.
		case 10:
			Constellation mojie = new Constellation();
			mojie.setName(activity.getString(R.string.star_capricorn));
			mojie.setImageId(R.drawable.constellation_mojie);
			mojie.setBigImageId(R.drawable.constellation_mojie_big);
			mojie.setBackgroundId(R.drawable.constellation_mojie_bg);
			mojie.setTokenImageId(R.drawable.constellation_mojie_token);
			mojie.setDuration(activity.getString(R.string.mojie_content_3));
			mojie.setLuckNum("8、16、26、35");
			mojie.setLuckFlower(activity.getString(R.string.mojie_cotent_2));
			mojie.setDesc(activity.getString(R.string.mojie_content_1));
			return mojie;
		// Index 11: January 20 to February 18.
		case 11:
			Constellation shuiping = new Constellation();
			shuiping.setName(activity.getString(R.string.star_aquarius));
			shuiping.setImageId(R.drawable.constellation_shuiping);
			shuiping.setBigImageId(R.drawable.constellation_shuiping_big);
			shuiping.setBackgroundId(R.drawable.constellation_shuiping_bg);
			shuiping.setTokenImageId(R.drawable.constellation_shuiping_token);
			shuiping.setDuration(activity.getString(R.string.shuiping_content_3));
			shuiping.setLuckNum("4、13、22、31");
			shuiping.setLuckFlower(activity.getString(R.string.shuiping_content_2));
			shuiping.setDesc(activity.getString(R.string.shuiping_content_1));
			return shuiping;
		// Index 12: February 19 to March 20.
		case 12:
			Constellation shuangyu = new Constellation();
			shuangyu.setName(activity.getString(R.string.star_pisces));
			shuangyu.setImageId(R.drawable.constellation_shuangyu);
			shuangyu.setBigImageId(R.drawable.constellation_shuangyu_big);
			shuangyu.setBackgroundId(R.drawable.constellation_shuangyu_bg);
			shuangyu.setTokenImageId(R.drawable.constellation_shuangyu_token);
			shuangyu.setDuration(activity.getString(R.string.shuangyu_content_3));
			shuangyu.setLuckNum("7、16、25、34");
			shuangyu.setLuckFlower(activity.getString(R.string.shuangyu_content_2));
			shuangyu.setDesc(activity.getString(R.string.shuangyu_content_1));
			return shuangyu;
		}
		// Reached only for an index outside 1 to 12, which getInstance never passes.
		return null;
	}
	
	/**
	 * The setters assign without any check, and createInstance uses them to fill each new object.
	 */
	public void setName(String name) {
		this.name = name;
	}
	public void setImageId(int imageId) {
		this.imageId = imageId;
	}
	public void setBigImageId(int bigImageId) {
		this.bigImageId = bigImageId;
	}
	public void setBackgroundId(int backgroundId) {
		this.backgroundId = backgroundId;
	}
	public void setTokenImageId(int tokenImageId) {
		this.tokenImageId = tokenImageId;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public void setLuckNum(String luckNum) {
		this.luckNum = luckNum;
	}
	public void setLuckFlower(String luckFlower) {
		this.luckFlower = luckFlower;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	
}
