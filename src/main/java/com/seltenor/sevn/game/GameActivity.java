/*
 * Hosts the game surface and its worker thread, passes keys to the game controller, and runs a
 * two-message SMS purchase flow. A purchase is chosen by a row of the message table. showSmsDialog
 * then moves through a chain of dialogs: confirm, first send, confirm again, second send, then
 * success or failure. The chain is driven by 8-second delayed checks of hasPay, while SMSReceiver
 * watches send results and, once hasSendTwo is set, grants the item for smsIndex. Purchase flags
 * are static and kept in the "data" preferences through loadPay and savePay, which reach the
 * activity through the static instance, so instance must be set in onCreate before either runs.
 */
package com.seltenor.sevn.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import com.teldavan.vampire.R;
import com.seltenor.sevn.sms.SevnSMS;

import java.util.ArrayList;

import yc.GameShare;
import yc.UI_Combining;
import yc.UI_SMS;
import yc.UI_Skill;
import yc.UI_Status;
import yc.XPlayer;

/**
 * Also handles the rating reward, the exit and game-list dialogs, and keyguard toggling around
 * pause and resume.
 */
public class GameActivity extends Activity {
	public GameSurfaceView gameSurfaceView;
	private GameThread gameThread;
	/**
	 * Chooses which reset the case-9 grant performs in SMSReceiver: 0 uses the status UI, 1 uses
	 * the skill UI, and any other value grants nothing.
	 */
	public static int index;
	public static int indexx;
	public static boolean isPlayMusic = false;
	public static boolean isPayForGame = false;
	public static boolean isPayForFly = false;
	// 升级礼包
	public static boolean isPayForLevel = false;
	public static boolean isPayForGod = false;
	public static boolean isPayForWeapon = false;
	// 开启宝箱
	public static boolean isPayForBox = false;
	// 半价打折
	public static boolean isPayForHalfPrice = false;
	/**
	 * Starts true and is cleared by SMSReceiver on any non-OK send result. The delayed checks in
	 * steps 1 and 3 read it to pick success or step 5, and step 5 sets it back to true for the
	 * next purchase.
	 */
	public static boolean hasPay = true;
	/**
	 * Set only after the second confirmation; while false, a successful send result grants
	 * nothing. Step 4's OK button clears it again.
	 */
	public static boolean hasSendTwo = false;
	public static boolean isPayForAlive = false;
	public static boolean isPayForCombine = false;

	public static boolean isGiveGrade = false;
	public static boolean islive = false;
	/**
	 * Row of the message table for the purchase in progress, and the case chosen in SMSReceiver;
	 * -1 until showSmsDialog first runs.
	 */
	public static int smsIndex = -1;
	/**
	 * Each row holds the name, SMS body, destination, price in yuan and description. Row positions
	 * match the SMSReceiver switch cases 0 to 10, so reordering rows changes which item a payment
	 * grants.
	 */
	public static String[][] message = {
			{ "剧情", "040#102610531000", "1065800810115819", "4", "激活游戏所有关卡" },
			{ "原地复活", "020#102610531000", "1065800810115819", "2", "角色死亡后原地复活" },
			{ "飞行", "020#102610531000", "1065800810115819", "2", "角色学会飞行技能，穿越地图，不受怪物攻击" },
			{ "升级礼包", "020#102610531000", "1065800810115819", "2", "使玩家连升5级，获得的经验提高为双倍，购买后只永久开启双倍经验，再次购买只升5级" },
			{ "金钱礼包", "020#102610531000", "1065800810115819", "2", "获得游戏3万金币，提高为双倍金钱， 再次购买只获取3万金钱" },
			{ "誓约武器", "020#102610531000", "1065800810115819", "2", "立即与契约武器定下誓言，解除所有契约武器的封印，各种地图武器等你来拿" },
			{ "隔空取物", "020#102610531000", "1065800810115819", "2", "解除所有高级宝箱的封印，各种高级宝物随你拿" },
			{ "惊喜打折", "020#102610531000", "1065800810115819", "2", "游戏商店中半价购买装备，附魔，药水，精炼石" },
			{ "限量龙魂套装", "020#102610531000", "1065800810115819", "2", "超值大甩卖，立即获得限量版龙魂四件套装" },
			{ "洗点", "020#102610531000", "1065800810115819", "2", "立即重新洗点，让你重新分配点数，更合理轻松地对付敌人" },
			{ "合成", "020#102610531000", "1065800810115819", "2", "立即合成装备，武器必出卓越，打造您的神装人物" } };
	/**
	 * Assigned in onCreate; the static loadPay and savePay and the dialog builders dereference it.
	 */
	public static GameActivity instance = null;
	public static boolean isSend = true;
	private SMSReceiver sendReceiver;
	private SMSReceiver deliveryReceiver;
	private SMSReceiver smsReceiver;
	/**
	 * The sent and delivery PendingIntents carry these actions, and the receivers registered in
	 * onCreate filter on the same strings.
	 */
	private static final String ACTION_SMS_SEND = "lab.example.sms.send";
	private static final String ACTION_SMS_RECEIVER = "android.provider.Telephony.SMS_RECEIVED";
	private static final String ACTION_SMS_DELIVERY = "lab.example.sms.delivery";

	public int densityDpi = 0;
	public boolean isFinishing = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameSurfaceView = new GameSurfaceView(this, null);
		instance = this;
		// 设置屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.main);
		// The view inflated from the layout replaces the reference made above, and its thread is
		// the one started, saved and paused below.
		gameSurfaceView = (GameSurfaceView) instance.findViewById(R.id.gameview);
		gameThread = gameSurfaceView.getThread();
		// A null bundle means a fresh start; otherwise the thread reloads what onSaveInstanceState
		// stored.
		if (savedInstanceState == null) {
			// 首次创建
			// 在此启动后台进程
			gameThread.doStart();
			Log.w(this.getClass().getName(), "SIS is null");
		} else {
			// 重建后恢复游戏状态
			gameThread.restoreState(savedInstanceState);
			Log.w(this.getClass().getName(), "SIS is nonnull");
		}

		// keyGuard is static, so the lock is created once per process and reused by later activity
		// instances.
		if (keyGuard == null) {
			keyGuard = ((KeyguardManager) getSystemService(KEYGUARD_SERVICE)).newKeyguardLock("com.seltenor.sevn.game");
		}

		// All three receivers share SMSReceiver, but onReceive acts only on the send action;
		// delivery and incoming-message broadcasts pass through without effect.
		sendReceiver = new SMSReceiver();
		IntentFilter mIntentFilter = new IntentFilter(ACTION_SMS_SEND);
		registerReceiver(sendReceiver, mIntentFilter);
		deliveryReceiver = new SMSReceiver();
		IntentFilter mIntentFilter2 = new IntentFilter(ACTION_SMS_DELIVERY);
		registerReceiver(deliveryReceiver, mIntentFilter2);
		smsReceiver = new SMSReceiver();
		IntentFilter mIntentFilter3 = new IntentFilter(ACTION_SMS_RECEIVER);
		registerReceiver(smsReceiver, mIntentFilter3);
		// Runs after instance is set, which loadPay requires.
		loadPay();
	}

	public static GameActivity getInstance() {
		return instance;
	}

	/**
	 * Sends the body of the given row to that row's destination. Bodies over 70 characters are
	 * split, and each part reuses the same PendingIntents, so SMSReceiver fires once per part. It
	 * finishes by asking the controller to show a notification.
	 */
	public void sendMessage(int index) {
		SmsManager smsManager = SmsManager.getDefault();
		Intent sendIntent = new Intent(ACTION_SMS_SEND);
		PendingIntent sentPI = PendingIntent.getBroadcast(instance, 0, sendIntent, 0);
		Intent deliveryIntent = new Intent(ACTION_SMS_DELIVERY);
		PendingIntent deliverPI = PendingIntent.getBroadcast(this, 0, deliveryIntent, 0);
		if (message[index][1].length() > 70) {
			ArrayList<String> msgs = smsManager.divideMessage(message[index][1]);
			for (String msg : msgs) {
				smsManager.sendTextMessage(message[index][2], null, msg, sentPI, deliverPI);
			}
		} else {
			smsManager.sendTextMessage(message[index][2], null, message[index][1], sentPI, deliverPI);
		}
		getInstance().gameSurfaceView.gameThread.mc.showNotify();
	}

	/**
	 * Keys that are absent read as false. Only these eight flags are persisted; the other static
	 * flags start from their initializers in each process.
	 */
	public static void loadPay() {
		SharedPreferences shared = instance.getSharedPreferences("data", 0);
		isPayForGame = shared.getBoolean("isPayForGame", false);
		isPayForFly = shared.getBoolean("isPayForFly", false);
		isGiveGrade = shared.getBoolean("isGiveGrade", false);
		isPayForLevel = shared.getBoolean("isPayForLevel", false);
		isPayForGod = shared.getBoolean("isPayForGod", false);
		isPayForWeapon = shared.getBoolean("isPayForWeapon", false);
		isPayForBox = shared.getBoolean("isPayForBox", false);
		isPayForHalfPrice = shared.getBoolean("isPayForHalfPrice", false);
	}

	public static void savePay() {
		SharedPreferences shared = instance.getSharedPreferences("data", 0);
		SharedPreferences.Editor editor = shared.edit();
		editor.putBoolean("isPayForGame", isPayForGame);
		editor.putBoolean("isPayForFly", isPayForFly);
		editor.putBoolean("isGiveGrade", isGiveGrade);
		editor.putBoolean("isPayForLevel", isPayForLevel);
		editor.putBoolean("isPayForGod", isPayForGod);
		editor.putBoolean("isPayForWeapon", isPayForWeapon);
		editor.putBoolean("isPayForBox", isPayForBox);
		editor.putBoolean("isPayForHalfPrice", isPayForHalfPrice);
		// commit writes synchronously before returning.
		editor.commit();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with restoreState in onCreate so the game resumes after the activity is recreated.
		gameThread.saveState(outState);
		Log.w(this.getClass().getName(), "SIS called");
	}

	/* Callback invoked when the activity become invisible */
	@Override
	protected void onPause() {
		super.onPause();
		if (isRunInBack) {
			time1 = System.currentTimeMillis();
		}
		if (keyGuard != null) {
			// While isFinishing is false the keyguard is restored during pause, and onResume
			// disables it again.
			if (!isFinishing) {
				keyGuard.reenableKeyguard();
			} else {
				keyGuard.disableKeyguard();
			}
			if (isRunInBack) {
				time1 = System.currentTimeMillis();
			}
		}
		// The game loop is suspended until unpause in onResume.
		gameSurfaceView.getThread().pause();
	}

	long time1, time2;

	/* Callback invoked when the activity become visible again */
	@Override
	protected void onResume() {
		super.onResume();
		if (keyGuard != null) {
			keyGuard.disableKeyguard();
		}
		if (isRunInBack) {
			time2 = System.currentTimeMillis();
			// 离开评价页面超过10秒视为已评价，奖励金币
			if (time2 - time1 >= 10000) {
				isGiveGrade = true;
				savePay();
				XPlayer.nMoney += 2000;
			}
			isRunInBack = false;
		}
		gameSurfaceView.getThread().unpause();
	}

	/**
	 * 松手KeyGuardLock
	 */
	public static volatile KeyguardManager.KeyguardLock keyGuard = null;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the exit confirmation; every key returns false whichever branch runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();

		} else {
			gameThread.mc.keyPressed(keyCode);// 进行游戏中其他按键的处理
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Every release is forwarded, including Back, whose press was not.
		gameThread.mc.keyReleased(keyCode);
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 是否已跳转到市场评价页面
	 */
	boolean isRunInBack = false;

	/**
	 * 跳转到市场为游戏评价
	 */
	public void ask() {
		// Rereads the persisted flag so a reward earned earlier in this process is seen.
		loadPay();
		if (!isGiveGrade) {
			String url = "market://details?id=" + this.getPackageName();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			this.startActivity(intent);
			isRunInBack = true;
		} else {
			Toast.makeText(this, "您已经给出评价", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * index picks the step: 0 first confirm, 1 wait after the first send, 2 second confirm, 3 wait
	 * after the second send, 4 success, 5 failure toast. sms is stored in smsIndex so later steps
	 * and SMSReceiver use the same row.
	 */
	public void showSmsDialog(int index, int sms) {
		smsIndex = sms;
		switch (index) {
		case 0:
			AlertDialog.Builder queryDialog = new AlertDialog.Builder(instance);
			queryDialog.setTitle("提示");
			queryDialog.setMessage(message[smsIndex][4] + "。尊敬的用户，您将需要在游戏点击两次确认完成一次扣费，"
					+ "之后会收到两条短信，请不要退出游戏回复短信。" + "点击下一步 即同意向10658008发送短信购买星河互娱《龙之刃-暮光传奇》，"
					+ "费用为" + message[smsIndex][3] + "元，不含通信费，客服电话010-12345678-0000");
			queryDialog.setPositiveButton("下一步", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					showSmsDialog(1, smsIndex);
					// Row 0 sends a different body from every other row; the destination is the
					// same for all rows.
					if (smsIndex != 0) {
						SevnSMS.prepareSMS("1065800810115819", "020#102610531000");
					} else {
						SevnSMS.prepareSMS("1065800810115819", "040#102610531000");
					}
					SevnSMS.sendSMS();
				}
			});
			// Copied into a final local so the listener can read it. Cancelling the row-1 revive
			// purchase kills the player instead of leaving them dead but waiting.
			final int sms_two = sms;
			queryDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (sms_two == 1) {
						getInstance().gameSurfaceView.gameThread.mc.game.player.dead();
					}
					dialog.dismiss();
				}
			});
			queryDialog.show();
			break;
		case 1:
			final AlertDialog dialog = new AlertDialog.Builder(instance).create();
			dialog.setTitle("提示");
			dialog.setMessage("正在发送短信（这是第一条），收到外部短信请不要切出游戏手动回复短信，稍后将发送第二条短信，请直接点击确认即可完成付费。");
			// The Handler binds to the calling thread's looper, so the check runs on the UI thread
			// after 8000 ms. If a failed send cleared hasPay by then, the flow jumps to step 5.
			Handler handler = new Handler();
			Runnable delayDialog = new Runnable() {
				public void run() {
					if (hasPay) {
						dialog.dismiss();
						showSmsDialog(2, smsIndex);
					} else {
						showSmsDialog(5, smsIndex);
						dialog.dismiss();
					}
				}
			};
			handler.postDelayed(delayDialog, 8000);
			dialog.show();
			break;
		case 2:
			AlertDialog.Builder queryDialog1 = new AlertDialog.Builder(instance);
			queryDialog1.setTitle("提示");
			queryDialog1.setMessage("尊敬的用户，再次点击下一步即向10658008发送短信以完成支付星河互娱《龙之刃-暮光传奇》购买"
					+ message[smsIndex][0] + "，费用为" + message[smsIndex][3] + "元，不含通讯费，客服13000000000");
			queryDialog1.setPositiveButton("下一步", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					showSmsDialog(3, smsIndex);
					// The second message goes to a different destination from the first.
					if (smsIndex != 0) {
						SevnSMS.prepareSMS("1065800810125819", "020#102610531000");
					} else {
						SevnSMS.prepareSMS("1065800810125819", "040#102610531000");
					}
					SevnSMS.sendSMS();
					// Set after sendSMS is called, so only send results arriving after this point
					// can grant the item.
					hasSendTwo = true;
					dialog.dismiss();
				}
			});
			queryDialog1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			queryDialog1.show();
			break;
		case 3:
			final AlertDialog dialog1 = new AlertDialog.Builder(instance).create();
			dialog1.setTitle("提示");
			dialog1.setMessage("正在发送短信（这是第二条），收到外部短信请不要切出游戏手动回复短信，请直接点击确认即可完成付费。");
			Handler handler1 = new Handler();

			Runnable delayDialog1 = new Runnable() {
				public void run() {

					if (hasPay) {
						showSmsDialog(4, smsIndex);
						dialog1.dismiss();
					} else {
						showSmsDialog(5, smsIndex);
						dialog1.dismiss();
					}
				}
			};
			handler1.postDelayed(delayDialog1, 8000);
			dialog1.show();
			break;
		case 4:
			AlertDialog.Builder queryDialog2 = new AlertDialog.Builder(instance);
			queryDialog2.setTitle("提示");
			queryDialog2.setMessage("感谢您使用通信账户支付服务，购买星河互娱《龙之刃-暮光传奇》" + message[smsIndex][0] + "成功，费用为"
					+ message[smsIndex][3] + "元，购买成功,请注意保存哦亲！客服：【010-12345678-0000或13000000000】");
			queryDialog2.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					XPlayer player = getInstance().gameSurfaceView.gameThread.mc.game.player;
					// Closes the purchase: hasSendTwo is reset so later send results grant nothing
					// more.
					XPlayer.isDialogShow = false;
					hasSendTwo = false;
					dialog.dismiss();
				}
			});
			queryDialog2.show();
			break;
		case 5:
			// Only shows a toast; the purchase chain ends here with nothing granted by this step.
			hasPay = true;
			Toast.makeText(instance, "计费短信发送失败", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * Yes leads on to webDialog, and No only closes the dialog. The activity finishes only through
	 * webDialog's No button.
	 */
	public void exit() {
		AlertDialog.Builder queryDialog = new AlertDialog.Builder(this);
		queryDialog.setTitle("提示");
		queryDialog.setMessage("您确定要退出游戏吗？");
		queryDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				webDialog();
			}
		});
		queryDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		queryDialog.show();
	}

	public void webDialog() {
		AlertDialog.Builder webDialog = new AlertDialog.Builder(this);
		webDialog.setTitle("提示");
		webDialog.setMessage("亲！！！是否连接更多游戏？  ");
		webDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Yes opens the game list in a browser and leaves the activity running.
				String url = "http://moregame.example:8000/moregame/gamelist.jsp";// 游戏小窝地址
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
			}
		});
		webDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				instance.finish();
			}
		});
		webDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v(this.getClass().getName(), "onDestroy");
		boolean retry = true;
		gameThread.setRunning(false);
		android.os.Process.killProcess(android.os.Process.myPid());
		// join is retried after each interrupt until the game thread has ended.
		while (retry) {
			try {
				gameThread.join();
				retry = false;
			} catch (InterruptedException e) {
				// we will try it again and again...
			}
		}
	}

	public boolean platformRequest(String URL) {
		boolean result = true;
		if (URL.startsWith("http://")) {
			Uri uri = Uri.parse(URL);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			this.startActivity(intent);
		} else if (URL.startsWith("tel:")) {
			Uri uri = Uri.parse(URL);
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			this.startActivity(intent);
		} else {
			Log.w("", "Not supported " + URL);
			result = false;
		}

		return result;
	}

	/**
	 * getResultCode holds the outcome that SmsManager attached to the sent PendingIntent.
	 */
	public class SMSReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String actionName = intent.getAction();
			int what = getResultCode();
			if (actionName.equals(ACTION_SMS_SEND)) {
				switch (what) {
				case Activity.RESULT_OK:
					// One grant per successful send result after the second confirmation; a split
					// body would grant once per part.
					if (hasSendTwo) {

						switch (smsIndex) {
						case 0:
							new GameShare(GameActivity.getInstance().gameSurfaceView.gameThread.mc.game)
									.payForGame();
							break;
						case 1:
							GameActivity.getInstance().gameSurfaceView.gameThread.mc.game.player.restart();
							break;
						case 2:
							new UI_SMS(GameActivity.getInstance().gameSurfaceView.gameThread.mc.game)
									.payForFly();
							break;
						case 3:
							new UI_SMS(GameActivity.getInstance().gameSurfaceView.gameThread.mc.game)
									.payForLevel();
							break;
						case 4:
							new UI_SMS(GameActivity.getInstance().gameSurfaceView.gameThread.mc.game)
									.payForGold();
							break;
						case 5:
							new GameShare(GameActivity.getInstance().gameSurfaceView.gameThread.mc.game)
									.payForWeapon();
							break;
						case 6:
							new GameShare(GameActivity.getInstance().gameSurfaceView.gameThread.mc.game)
									.payForBox();
							break;
						case 7:
							new UI_SMS(GameActivity.getInstance().gameSurfaceView.gameThread.mc.game)
									.payForHalfPrice();
							break;
						case 8:
							new UI_SMS(GameActivity.getInstance().gameSurfaceView.gameThread.mc.game)
									.payForLonghun();
							break;
						case 9:
							// Uses the static index, which the caller must set before starting a
							// row-9 purchase.
							if (index == 0) {
								new UI_Status(GameActivity.getInstance().gameSurfaceView.gameThread.mc.game)
										.payForReset();
							} else if (index == 1) {
								new UI_Skill(GameActivity.getInstance().gameSurfaceView.gameThread.mc.game)
										.payForReset();
							}
							break;
						case 10:
							new UI_Combining(GameActivity.getInstance().gameSurfaceView.gameThread.mc.game)
									.payForCombine();
							break;
						default:
							break;
						}
					}
					break;
				default:
					// Any non-OK code clears hasPay, including a failure of the first message, and
					// the pending delayed check then routes to step 5.
					hasPay = false;
					break;
				}
			}
		}
	}
}
