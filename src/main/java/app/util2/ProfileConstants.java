/*
 * Holds static profile values and texts shared by the app: gender symbols and codes, location
 * fields, share and invite message templates, and option lists for profile pickers. The templates
 * are format strings whose %s slots callers fill in. Several arrays hold interchangeable variants
 * of one message. Each option method builds a new list on every call and mixes fixed strings with
 * localized strings read through ShowSelfApp.getInstance(). Because memberCharacter reads a
 * resource when the class initializes, the application instance must exist before this class is
 * first used.
 */
package app.util2;

import com.hilive.live.R;
import com.alsania.ui.ShowSelfApp;

import java.util.ArrayList;
import java.util.List;

public class ProfileConstants {
	public static String maleSymbol = "♂";
	public static String femaleSymbol = "♀";
	/**
	 * Numeric gender codes that pair with the symbols above: 1 for male and 2 for female.
	 */
	public static int maleCode = 1;
	public static int femaleCode = 2;
	/**
	 * Start as zero coordinates and an empty city; being public and not final, any code can
	 * overwrite them at run time.
	 */
	public static double latitude = 0;
	public static double longitude = 0;
	public static String city = "";
	
	//邀请文字
	public static String downloadUrl = "https://download.example/down+.html";
	
	/**
	 * downloadUrl is concatenated in once at class initialization, so a later change to
	 * downloadUrl does not change this text; the single %s takes the user's nickname.
	 */
	public static String inviteShareText = "我刚注册了#Hi Live#，昵称是@%s ，这里是最时尚最热辣的娱乐社区！无数美女秀出美照，晋级上榜、登上首页海报！快来吧，跟美女们一起娱乐社交！>>>" + downloadUrl + " （来自@Example团队 ）";
	public static String[] discoverBeautyTexts = {
			"我刚刚在#Hi Live#里面发现了一个大美女，好漂亮啊，大家速来围观吧！",
			"我刚刚在#Hi Live#里面发现了一个大美女，好漂亮啊，大家觉得怎么样？",
			"我正在玩#Hi Live#，这里面有好多美女啊，快来收图做壁纸了~~",
			"我正在玩#Hi Live#，这里的妹纸们都好水灵啊！",
			"刚刚在#Hi Live#里面发现了一个妹纸，大家觉得长得如何呢？"};
	
	public static String[] discoverHandsomeTexts = {
			"刚刚在#Hi Live#发现了一位大帅哥，姐妹们，快来围观吧！",
			"我正在玩#Hi Live#，发现了一位帅哥，大家快来看看！",
			"我在#Hi Live#里面找到了一位帅哥，你们觉得怎么样？",
			"我在#Hi Live#里面发现了一位帅哥，大家快来点评下！",
			"#Hi Live#很好玩，有好多帅哥型男，哇哈哈！"};
	/**
	 * Takes three %s arguments in order: the viewer's nickname, the activity name and the photo
	 * owner's nickname.
	 */
	public static String watchPhotoText = "@%s 在#Hi Live#的活动#%s#中闲逛，看到了@%s 的美照，超赞！大家都来看看吧，支持一下！";
	/**
	 * Every variant has exactly one %s for the nickname, so a caller can pick any index with the
	 * same format arguments.
	 */
	public static String[] pkShareTexts = {
			"我正在玩#Hi Live#，昵称是@%s，这里美女帅哥云集，PK激烈。我刚刚晒了自己的照片，都来支持我吧！",
			"我正在玩#Hi Live#，昵称是@%s，这里美女帅哥云集，PK激烈。我刚刚上来玩，都来支持我吧！",
			"我正在玩#Hi Live#，我的昵称是@%s，这里帅哥美女云集，玩的不亦乐乎，快来跟我一起玩吧！",
			"我正在玩#Hi Live#，我正在跟各大帅哥美女PK拼榜，快来给我加油吧！我的昵称是@%s。",
			"我正在玩#Hi Live#，现在正在激烈的PK拼榜，赶快来支持我吧！我的昵称是@%s。"};
	/**
	 * Takes three %s arguments in order: the sharer's nickname, the activity name and the photo
	 * owner.
	 */
	public static String voteShareText = "@%s 在#Hi Live#的活动#%s#中，非常欣赏%s 的美图。大家都来看看，去给TA投一票吧，最好送加速卡，一起来吧！";
	/**
	 * Each variant again has exactly one %s for the nickname; the comma after the last element is
	 * legal Java and adds no empty entry.
	 */
	public static String[] photoContestTexts = {
			"我正在玩#Hi Live#，昵称是@%s，这里美女帅哥云集，PK激烈。我刚刚参加活动发了自己的写真照片，都来给我投票支持我吧！",
			"我正在玩#Hi Live#，昵称是@%s，我刚刚参加了一个活动，发了自己的写真照片，都快来支持我吧！",
			"我正在#Hi Live#里面参加一个活动，昵称是@%s,这里美女帅哥云集，PK激烈。快来支持我一下吧！",
			"我刚刚在#Hi Live#的活动里面发布了自己的写真集，昵称是@%s,这里PK激烈，快来给我投票吧！",
			"我刚刚在#Hi Live#里面参加了一个活动，昵称是@%s,这里美女帅哥云集，我快要HOLD不住了，快来支持我，给我投票吧！",
			};
	/**
	 * Takes two %s arguments, filled in the order they appear.
	 */
	public static String pkSupportText = "我正在玩#Hi Live#@%s ，昵称是@%s ，这里美女帅哥云集，PK激烈。我要攀升上榜！大家赶紧过来支持一下我呀！";
	
	public static String privateChatInvite = "我想和你进行私密通话，顺便聊聊天，开通一下呗？";
	
	/**
	 * Holds the same prefix as searchUrlPrefix as a separate literal, so editing one does not
	 * change the other.
	 */
	public static String viewMoreText = "去看看>>>" + "http://d.example/?s=";
	public static String searchUrlPrefix = "http://d.example/?s=";
	/**
	 * This array and stageIntroTexts are final references with no %s slots, but their elements can
	 * still be reassigned.
	 */
	public static final String[] appIntroTexts= {
		"再也不愁没有美女看了，我正在使用#Hi Live#，这是一个可以亲密接触真实美女明星的社区，好玩又刺激，我要流鼻血了，快来围观吧!",
		"我正在使用#Hi Live#，这是一个可以亲密接触真实美女明星的社区，好玩又刺激，我要流鼻血了，快来围观吧！",
		"再也不愁没有美女看了，我正在使用#Hi Live#，这里可以亲密接触到身边很多真实的美女明星，好玩又刺激！",
		"我正在使用#Hi Live#，这里的美女PK好激烈，好玩又刺激，快来围观吧！",
		"我正在使用#Hi Live#，这是一个可以亲密接触真实美女明星的社区，好玩又刺激，快来一起吧！"
	};
	public static final String[] stageIntroTexts = { 
		"哇，我终于找到了一个可以展示自我的舞台，我在玩#Hi Live#，秀出美丽自我，我已经PK掉好多美女了，快来支持我吧，太好玩了！",
		"我在玩#Hi Live#，秀靓照，秀才艺，其乐无穷，太好玩了！",
		"哇，我终于找到了一个可以展示自我的舞台，我在玩#Hi Live#，秀靓照，秀才艺，PK掉其他美女，我就是女神，快来支持我吧！",
		"我正在玩#Hi Live#，秀出美丽自我，我已经PK掉好多美女了，快来支持我吧，太好玩了！",
		"我在玩#Hi Live#，一个可以成就自己明星梦的地方，我已经PK掉好多美女了，快来支持我吧！",
	};
	
	
	/**
	 * Plain numeric values whose names repeat the value; they are not final, so they can be
	 * reassigned at run time.
	 */
	public static int code1 = 1;
	public static int code100 = 100;
	public static int code102 = 102;
	public static int code103 = 103;
	public static int code105 = 105;
	public static int code106 = 106;
	public static int code108 = 108;
	public static int code110 = 110;
	public static int code113 = 113;
	public static int code114 = 114;
	public static int code115 = 115;
	public static int code116 = 116;
	public static int code117 = 117;
	/**
	 * Read once at class initialization, so a later change of language does not update this value
	 * until the class is loaded again.
	 */
	public static String memberCharacter = ShowSelfApp.getInstance().getString(R.string.member_character);
	/**
	 * Four fixed blood types followed by one localized final entry from R.string.rest.
	 */
	public  static List<String> bloodTypes(){
		List<String> list = new ArrayList<String>();
		list.add("A");
		list.add("B");
		list.add("O");
		list.add("AB");
		list.add(ShowSelfApp.getInstance().getResources().getString(R.string.rest));
		return list;
	}
	
	public static List<String> heightOptions(){
		List<String> list = new ArrayList<String>();
		// Gives 51 entries from 150cm to 200cm. 150+i is added as integers before "cm" is
		// appended, because + evaluates left to right; for example, i=3 gives "153cm".
		for(int i = 0;i < 51; i++){
			list.add(150+i + "cm");
		}
		return list;
	}
	
	public static List<String> maritalStatusOptions(){
		List<String> list = new ArrayList<String>();
		// Five localized entries; a selected index maps to them in exactly this order.
		list.add(ShowSelfApp.getInstance().getResources().getString(R.string.user_singleing));
		list.add(ShowSelfApp.getInstance().getResources().getString(R.string.user_loveing));
		list.add(ShowSelfApp.getInstance().getResources().getString(R.string.user_married));
		list.add(ShowSelfApp.getInstance().getResources().getString(R.string.user_divorced));
		list.add(ShowSelfApp.getInstance().getResources().getString(R.string.user_unknown));
		return list;
	}
	
	public static List<String> incomeOptions(){
		List<String> list = new ArrayList<String>();
		// A localized lowest band, then three fixed numeric ranges, then a localized highest band.
		list.add(ShowSelfApp.getInstance().getResources().getString(R.string.two_thousand_below));
		list.add("2000-5000");
		list.add("5000-10000");
		list.add("10000-20000");
		list.add(ShowSelfApp.getInstance().getResources().getString(R.string.twenty_thousand_above));
		return list;
	}
	
	public static List<String> bustOptions(){
		List<String> list = new ArrayList<String>();
		// Gives 41 entries from 70cm to 110cm.
		for(int i = 0;i < 41; i++){
			list.add(70+i + "cm");
		}
		return list;
	}
	
	public static List<String> weightOptions(){
		List<String> list = new ArrayList<String>();
		// Gives 51 entries from 30kg to 80kg.
		for(int i = 0;i < 51; i++){
			list.add(30+i + "kg");
		}
		return list;
	}
	public static List<String> hipOptions(){
		List<String> list = new ArrayList<String>();
		// Same range as bustOptions: 41 entries from 70cm to 110cm.
		for(int i = 0;i < 41; i++){
			list.add(70+i + "cm");
		}
		return list;
	}
	
	public static List<String> waistOptions(){
		List<String> list = new ArrayList<String>();
		// Gives 31 entries from 50cm to 80cm.
		for(int i = 0;i < 31; i++){
			list.add(50+i + "cm");
		}
		return list;
	}
	
	/**
	 * Nine single letters, A through I, in order.
	 */
	public static List<String> letterGradeOptions(){
		List<String> list = new ArrayList<String>();
		list.add("A");
		list.add("B");
		list.add("C");
		list.add("D");
		list.add("E");
		list.add("F");
		list.add("G");
		list.add("H");
		list.add("I");
		return list;
	}
	
}
