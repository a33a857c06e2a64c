/*
 * Shared login coordinator: login checks the chosen school and area, stores the credentials in its
 * fields and starts a LoginThread, while results come back through handler and handleLoginResult.
 * When the server asks for more details, an info dialog collects phone, email and a check code,
 * and its dismissal notifies the login listeners. loginAsync keeps one WebAppSyncThread per school
 * and account, and syncWebApps merges the server's web app list into the local collections. Fields
 * such as account, password and context are shared with the helper classes of this package.
 */
package com.gartetor.school;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.chaoxing.core.widget.CustomDialog;
import com.gartetor.R;
import com.gartetor.ServerConfig;
import com.gartetor.dao.RssCollectionsDao;
import com.gartetor.dao.SubscriptionDao;
import com.gartetor.document.LoginResultInfo;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.document.WebAppConverter;
import com.gartetor.document.WebAppInfo;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.task.SendCheckCodeTask;
import com.gartetor.util.LogUtil;
import com.gartetor.util.ToastUtil;

import java.util.List;

/**
 * 用户登录管理，单例实现
 * 封装登录线程、数据同步线程以及完善信息对话框
 */
public class SchoolLoginManager implements DialogInterface.OnDismissListener {

	final String  TAG = SchoolLoginManager.class.getSimpleName();
	//登录用户的一些必要数据
	int provinceId;
	int schoolId;
	String account;
	String password;
	Context context;
	/**
	 * login starts a new thread only when this one is absent or has finished.
	 */
	private Thread loginThread;
	
	
	private WebAppSyncThread webAppSyncThread;
	
	 /**
	  * Holds the registered login listeners; the three listener methods above only pass through to
	  * it.
	  */
	 LoginListenerDispatcher dispatcher = new LoginListenerDispatcher();
	
	Dialog dialog;
	
	Button sendCodeButton;
	TextView sendedText;
	
	private static SchoolLoginManager instance;
	
	private SchoolLoginManager(){
	}

	/**
	 * 线程安全的单例，使用同步方式实现getInstance
	 */
	public synchronized  static SchoolLoginManager getInstance(){
		if (instance == null) {
			instance = new SchoolLoginManager();
		}
		return instance;
	}
	
	public  void addListener(LoginListener listener){
		dispatcher.addListener(listener);
	}
	
	public void removeListener(LoginListener listener){
		dispatcher.removeListener(listener);
	}
	
	public void clearListeners(){
		dispatcher.clear();
	}

	
	/**
	 * 登录的时候获取登录的信息并赋值给本类的成员变量，然后启动登录线程
	 * @param account 账号
	 * @param passwrd 密码
	 * @param school 学校
	 * @param area 地区
	 * @param context 上下文
     */
	public void login(String account, String passwrd, 
			SchoolInfo school,AreaInfo area,Context context){
		this.context = context;

		// Without both a school and an area no thread starts; the error text is posted to the
		// handler as LOGIN_ERROR.
		if(area==null||school==null){
			String errorMessage = this.context.getString(R.string.login_error);
			handler.obtainMessage(LOGIN_ERROR, errorMessage).sendToTarget();
		}else{
			provinceId = area.getId();
			schoolId = school.getId();


			this.account = account;
			this.password = passwrd;
			ServerConfig.setArea(area);			
			
			// The fields above are updated even when a login is already running; in that case no
			// new thread is started.
			if(loginThread!=null&&loginThread.isAlive()){
				return;
			}else{
				LogUtil.debug(TAG, "try logining");
				loginThread = new LoginThread(this,context);
				loginThread.start();
			}
		}
	}
	public void loginAsync(int provinceId,int schoolId,String account,Context context){
		// A new thread is started when there is none, it has ended, or it serves another school or
		// account; the same pair while running is a no-op.
		if(webAppSyncThread==null 
				||(!webAppSyncThread.isAlive())
				||webAppSyncThread.getSchoolId()!=schoolId
				||!webAppSyncThread.getAccount().equals(account)){
			if(webAppSyncThread!=null){
				webAppSyncThread.setCancelled(true);
			}
			webAppSyncThread = new WebAppSyncThread(this,provinceId,schoolId,account,context);
			webAppSyncThread.start();
		}
	}
	
	/**
	 * Merges the server list into the local collections for the school and account and returns
	 * whether anything changed. result is consumed: matched entries are removed in the loop and
	 * the rest are cleared at the end. It is synchronized so an old and a new sync thread never
	 * merge at the same time.
	 */
	synchronized  boolean syncWebApps(int schoolId,String account, List<WebAppInfo> result,Context context) {
		boolean change=false;
		RssCollectionsDao dao = RssCollectionsDao.getInstance(context);
		//比较本地与网络的数据
		List<RssCollectionsInfo> localCollections ;
		// The account "guest" reads guest collections; any other account reads its own.
		boolean isGuest=account.equals("guest");
		if(isGuest){
			//查询未登陆用户的收藏订阅列表
			localCollections = dao.getGuestCollections(new int[] { 0, 10 },schoolId);
		}else{
			localCollections = dao.getUserCollections(new int[] { 0, 10 },schoolId, account);
		}
		for (int i=0;i<localCollections.size();i++) {
			RssCollectionsInfo localInfo = localCollections.get(i);
			boolean isExist=false;
			for (int j=0;j < result.size();j++) {
				WebAppInfo webappInfo = result.get(j);
						// A match by app id updates the local row only when the server entry
						// differs, keeping the local weight, and is taken out of result so only
						// server-only entries remain afterwards.
						if (localInfo.getAppId().equals(webappInfo.getAppId())) {
							//去除本地与网路都有的内容			
							//比较是否有更新
							WebAppInfo oldWebAppInfo = WebAppConverter.toWebAppInfo(localInfo,context);
							if (!webappInfo.equals(oldWebAppInfo)) {
								RssCollectionsInfo newCollection = WebAppConverter.toRssCollectionsInfo(webappInfo);
								newCollection.setWeight(localInfo.getWeight());
								newCollection.setSchoolId(schoolId);
								newCollection.setAccount(account);
								dao.update(localInfo,newCollection);
								change=true;
							}
							isExist=true;
							//网络里面与本地重复的直接删除
							result.remove(j);
							j--;
							break;
						}
			}
			if (!isExist) {
				// Local-only entries are copied for signed-in users, and for guests only when the
				// owner flag is 1; a failed copy deletes the local row.
				if ((!isGuest)||(isGuest&&localInfo.getOwnerFlag()==1)) {
					boolean copied=saveWebApp(context,localInfo.getAppId(), null,account, 1, 0);
					if (!copied) {
						//拷贝失败时删除本地数据
						dao.delete(localInfo.getAppId(), schoolId,account);
					}
					change=true;
				}
			}
		}

		if (result.size() > 0) {
			//初始化一个序号
			int weight = -result.size();
			for (WebAppInfo webapp : result) {
				// A new local row is inserted only when copying the subscription fails.
				boolean copied=saveWebApp(context,webapp.getAppId(), null,account, 2, 0);
				if (!copied) {
					//新建一个订阅列表内容
					RssCollectionsInfo collectInfo = WebAppConverter.toRssCollectionsInfo(webapp);
					collectInfo.setAccount(account);
					collectInfo.setSchoolId(schoolId);
					if (webapp.getType()==1) {
						collectInfo.setWeight(weight++);
					}
					dao.insert(collectInfo);
				}
			}
			//清空网络订阅内容
			result.clear();
			change=true;
		}
		return change;
	}
	
	/**
	 * Type 1 is passed for local-only entries and 2 for server-only ones.
	 */
	private boolean saveWebApp(Context context,String packageName, String extra, String account, int type, int state) {
		SubscriptionDao dao=SubscriptionDao.getInstance(context.getApplicationContext());
		return dao.copySubscription(packageName, extra,account, type, state);
	}
	
	//弹出需要完善信息的对话框
	public  void showInfoCompleteDialog(LoginResultInfo result,Context context){
		// Keeps the newest info dialog in the field; any dismissal of it reaches onDismiss and
		// notifies the login listeners.
		dialog = createInfoDialog(context,result,
				new InfoCompleteHandler(this,context,result));
		dialog.setOnDismissListener(this);
		dialog.show(); 
	}
	
	
	
	
	//根据登录结果保存登录信息并启动登录线程，或者发送失败消息
	void handleLoginResult(int schoolId,LoginResultInfo result,Context context){
		// Result 1 saves the credentials and ids held from login, marks the user logged in and
		// needing reload and sync, and starts a fresh LoginThread without checking for a running
		// one.
		if(result.getResult()==1){
			SchoolPreferences.saveLoginInfo(context, account, password, provinceId, this.schoolId,result.getPhone(),result.getEmail());
			SchoolPreferences.setLoginTag(context,SchoolPreferences.DEFAULT_LOGIN_TAG);
			SchoolPreferences.setLoginExtra(context, "");
			SchoolPreferences.setLoginTag(context, "");
			SchoolPreferences.setUsed(context, true);
			SchoolPreferences.setNeedReload(context, true);
			SchoolPreferences.setLoggedIn(context, true);
			SchoolPreferences.setNeedSync(context,true);
			
			loginThread = new LoginThread(this,context);
			loginThread.start();
		}else{
			String failMsg;
			// A message of "error" is swapped for a fixed retry prompt; any other server message
			// is shown as is.
			if (result.getMessage().equals("error")) {
				failMsg = "完善信息出错了，请您重试";
			}else{
				failMsg = result.getMessage();
			}
			LoginFailMessage task = new LoginFailMessage(this,failMsg, context);
			// The failure is posted as LOGINFINISH with a LoginFailMessage as the payload.
			handler.obtainMessage(LOGINFINISH, task).sendToTarget();
		}
	}
	

	private Dialog createInfoDialog(Context context,LoginResultInfo result,
			InfoCompleteListener listener){
		CustomDialog dialog = new CustomDialog(context);
		LayoutInflater inflater = dialog.getLayoutInflater();
		View view=inflater.inflate(R.layout.info_complete, null);
		final EditText phone = (EditText) view.findViewById(R.id.info_phone);
		final EditText email=(EditText) view.findViewById(R.id.info_mail);//邮箱
		final EditText checkCode = (EditText) view.findViewById(R.id.info_checkcode);
		sendCodeButton = (Button) view.findViewById(R.id.btnSendCheckCode);
		sendedText = (TextView) view.findViewById(R.id.tvSendedText);
		// A known phone (greater than 0) is shown and locked; otherwise the user types one.
		if (result.getPhone()>0) {
			phone.setText(result.getPhone()+"");
			phone.setEnabled(false);
			phone.setFocusable(false);
		}else{
			phone.setEnabled(true);
		}
		
		dialog.setView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setPositiveButton(R.string.submit, new SubmitInfoClickListener(this,phone,email,checkCode,context,listener,dialog))
		.setNegativeButton(R.string.cancel, null);




		sendCodeButton.setOnClickListener(new SendCheckCodeClickListener(this,phone,context,listener));

		dialog.show();
		return dialog;
	}
	
	void sendCheckCode(Context context, final String phone){
		// 如果手机为空
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.show(context, R.string.phone_cannot_empty);
			return;
		}
		//每个任务实例只能execute一次，所以每次都新建
		SendCheckCodeTask task = new SendCheckCodeTask();
		task.setCallback(new CheckCodeCallback(this,phone,context));
		task.execute(phone);
		
	}

	/**
	 * Yes only closes the dialog; Retry goes to RetryClickListener.
	 */
	final void showRetryDialog(Context context,String message){
		new CustomDialog(context)
				.setMessage(message)
		.setPositiveButton(R.string.yes,null)
		.setNegativeButton(R.string.retry,new RetryClickListener(this))
		.show();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Listeners receive 0 on every dismissal of the info dialog.
		dispatcher.dispatch(0);
	}
	
	/**
	 * Message codes for handler: in the code shown, LOGIN_ERROR carries an error string and
	 * LOGINFINISH a LoginFailMessage.
	 */
	final static  int LOGINFINISH = 8;
	
	final static int LOGIN_ERROR = 1;
	
	final Handler handler =new LoginHandler(this);

	
}
