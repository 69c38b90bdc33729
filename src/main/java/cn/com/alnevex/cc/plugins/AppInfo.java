/*
 * Bridges the Cordova web layer to native Android screens and services. The web side calls execute
 * with an action string, and execute either answers through the CallbackContext, starts a native
 * activity with extras taken from args, or hands data to a screen that is already open through
 * that screen's static instance() accessor. View work is posted with runOnUiThread, mostly on the
 * screen being updated. The share helpers fill an OnekeyShare dialog from args and show it over
 * the Cordova activity. shareAll also leaves its callback and a mark of 2 on the application
 * object.
 */
package cn.com.alnevex.cc.plugins;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.com.alnevex.cc.R;
import cn.com.alnevex.cc.application.SysApp;
import cn.com.alnevex.cc.page.activity.AutoNaviRouteActivity;
import cn.com.alnevex.cc.page.activity.AlneVexNearlyServiceActivity;
import cn.com.alnevex.cc.page.activity.DrivingTrajectory;
import cn.com.alnevex.cc.page.activity.ElecFenceListActivity;
import cn.com.alnevex.cc.page.activity.ElectronicFenceActivity;
import cn.com.alnevex.cc.page.activity.FaultRescueActivity;
import cn.com.alnevex.cc.page.activity.FoundCarActivity;
import cn.com.alnevex.cc.page.activity.GasUpServiceActivity;
import cn.com.alnevex.cc.page.activity.MainActivity;
import cn.com.alnevex.cc.page.activity.PDFBrowse;
import cn.com.alnevex.cc.page.activity.ShowPassPointActivity;
import cn.com.alnevex.cc.page.activity.SurServiceActivity;
import cn.com.alnevex.cc.utils.AMapUtil;
import cn.com.alnevex.cc.utils.DisplayUtil;
import cn.com.alnevex.cc.utils.MyUtils;
import cn.com.alnevex.cc.utils.Notification;
import cn.com.alnevex.cc.utils.SPreUtil;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qzone.QZone;

import com.cepreitr.ibv.android.catech.avtivity.LoadingActivity;
import com.brinetec.onekeyshare.OnekeyShare;
import com.brinetec.onekeyshare.ShareContentCustomizeCallback;

import java.io.File;
import java.io.IOException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo extends CordovaPlugin {
	/**
	 * Last IM user id and password received through the LoginIM action. They are static, so every
	 * plugin instance shares them, and they are also written to shared preferences under IMandmin
	 * and IMpassword.
	 */
	private static String mIMandmin;
	private static String mIMpassword;
	
	/**
	 * Returning true tells Cordova the action was handled. Many branches do their work and then
	 * reach the final return false, so the web side gets no success callback from them.
	 */
	@Override
	public boolean execute(String action, JSONArray args,
			final CallbackContext callbackContext) throws JSONException {
		if (action.equals("getAppInfo")) {
			this.getAppInfo(callbackContext);
			return true;
		} else if (action.equals("getVersion")) {
			this.getVersion(callbackContext);
			return true;
		} else if (action.equals("initializationSDK")) {
			// initializationSDK reports handled only when MainActivity already exists; otherwise
			// control reaches the final return false.
			if (MainActivity.instance() != null) {
				return true;
			}
		} else if (action.equals("getIdentifier")) {
			this.getIdentifier(callbackContext);
			return true;
		} else if (action.equals("share")) {
			share(args, callbackContext);
			return true;
		} else if (action.equals("shareMyWall")) {
			shareMyWall(args, callbackContext);
			return true;
		} else if (action.equals("createShare")) {
			createShare(args, callbackContext);
			return true;
		} else if (action.equals("shareAll")) {
			shareAll(args, callbackContext);
			return true;
		} else if (action.equals("shareImage")) {
			Log.e("share", "image");
			shareImage(args, callbackContext);
			return true;
		} else if (action.equals("openTeamTravel")) {
			
			// Asks MainActivity's web view to run the LoginIM script on the UI thread. Any
			// exception, such as no MainActivity instance, is swallowed inside the Runnable.
			cordova.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					try {						
						MainActivity.instance().execScript("javascript:LoginIM()");
					} catch (Exception e) {
						
					}
				}
			});
			
		}
		//登录IM并且获取群列表之后调用
		else if(action.equals("LoginIM")){
			
			// The first arg must be a JSON object; a missing imUserId or imPassword makes
			// getString throw, and the JSONException leaves execute before anything is stored.
			JSONObject datas = (JSONObject) args.get(0);
			if (datas != null) {				
				Bundle bundle = new Bundle();
				bundle.putString("datas", args.get(0).toString());			
					
				mIMandmin = datas.getString("imUserId");
				mIMpassword = datas.getString("imPassword");
				SPreUtil.setValue(cordova.getActivity(), "IMandmin", mIMandmin);
				SPreUtil.setValue(cordova.getActivity(), "IMpassword", mIMpassword);
			
			}else {
				return false;
			}
			return true;
		}
		//加入车队成功
		else if(action.equals("joinTeam")){
			// When success is false, the server's msg is shown as a long toast. Otherwise
			// extGroupId is read as a string and parsed, so a non-numeric value throws
			// NumberFormatException.
			JSONObject datas = (JSONObject) args.get(0);
			if (datas != null) {
				if (!datas.getBoolean("success")) {
					Notification.showToastMsgLong(cordova.getActivity(), datas.getString("msg"));
				} else {
					
					JSONObject data = datas.getJSONObject("data");
					Long extGroupId = Long.parseLong(data.getString("extGroupId"));

				}
			}			
		}else if(action.equals("createTeamSuccess")){
			
			// The data field holds JSON as text, and inside it tribeInfo is JSON text again, so
			// each level is parsed with new JSONObject. For example
			// {"success":true,"data":"{\"tribeInfo\":\"{}\"}"} ends with an empty object.
			JSONObject datas = (JSONObject) args.get(0);
			if (datas.getBoolean("success")) {
				//返回的数据
				String data = datas.getString("data");
				JSONObject dataJsonObject = new JSONObject(data);			
				//创建群数据			
				String tribeInfo = dataJsonObject.getString("tribeInfo");
				JSONObject content=new JSONObject(tribeInfo);
			}
		}else if(action.equals("quitTeam")){
			
			JSONObject datas = (JSONObject) args.get(0);			
			// The code field is compared as the string "0", so a numeric 0 is read through
			// getString and still matches.
			if (datas.getString("code").equals("0")) {
				//退出群操作
				
			}
        } else if (action.equals("removeTeam")) {

            JSONObject datas = (JSONObject) args.get(0);
            if (datas.getString("code").equals("0")) {
                //解散群操作

            }
        }else if(action.equals("updateTeam")){
			
			// Only a successful update reports handled; a false success reaches the final return
			// false.
			if (args.getJSONObject(0).getBoolean("success")) {
				
				if (args.getJSONObject(0).getJSONObject("data").getString("notice").length()!= 0) {
					//更新群公告

				}
				return true;
			}
		}
		
		//温心守护
		else if(action.equals("openSurService")){			
			// Started directly on the calling thread, without runOnUiThread, and reported as
			// handled.
			Intent intent = new Intent(cordova.getActivity(),SurServiceActivity.class);
			cordova.getActivity().startActivity(intent); 
			return true;			
		}
		//打开行车轨迹
		else if(action.equals("openDrivingTrajectory")){
			// args[0] is the day's route array and args[1] the selected index. The array goes into
			// the intent as JSON text via String.valueOf, so DrivingTrajectory gets, for example,
			// index 2 and "[{...},{...},{...}]".
			final JSONArray currentDayRoutes= args.getJSONArray(0);
			final int index=args.getInt(1); 
			cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                	Intent intent = new Intent(cordova.getActivity(),DrivingTrajectory.class);
                	intent.putExtra("index", index);
        			intent.putExtra("dayRoutes", String.valueOf(currentDayRoutes));
        			cordova.getActivity().startActivity(intent);
                }
            });
			
		}
		//单条行车轨迹数据
		else if(action.equals("oneTrajectoryData")){
			// Needs an open DrivingTrajectory screen; without it the call is reported as not
			// handled. Args are the route object, its index and the device string, passed straight
			// to initRouteDatas on the UI thread.
			if (DrivingTrajectory.instance() == null) {
				return false;
			}
			final JSONObject routData= args.getJSONObject(0);
			final int index=args.getInt(1);
			final String carDevice=args.getString(2);
			cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {

                	DrivingTrajectory.instance().initRouteDatas(routData, index, carDevice);
                }
            });
			
		}
		//地图
		else if(action.equals("openCarLocationView")){
			// The control status object is passed to FoundCarActivity as JSON text under
			// controlStatus.
			final JSONObject controlStatus= (JSONObject) args.get(0);
			cordova.getActivity().runOnUiThread(new Runnable() {
				
                public void run() {
                	Intent intent = new Intent(cordova.getActivity(),FoundCarActivity.class);
        			intent.putExtra("controlStatus",String.valueOf(controlStatus));
        			cordova.getActivity().startActivity(intent);
                }
            });			
		}
		else if(action.equals("getFenceDatas")){
			// The null check uses the captured activity, but the Runnable looks the instance up
			// again when it runs.
			final FoundCarActivity activity = FoundCarActivity.instance();
			if (activity == null) {
				return false;
			}
			final JSONObject datas= (JSONObject) args.get(0);
			activity.runOnUiThread(new Runnable() {
                public void run() {
                	FoundCarActivity.instance().showElectronicFence(datas);
                }
            });

		}
		//围栏列表
		else if (action.equals("fenceList")) {
            Log.e("==","=====111111========");
			final ElecFenceListActivity activity = ElecFenceListActivity.instance();
			if (activity == null) {
                Log.e("==","====2222======");
				return false;
			}
            Log.e("==","====3333333======");
            Log.e("====围栏返回结果======",args.get(0).toString()+"====");
            // A JavaScript null arrives as JSONObject.NULL, whose toString is "null", so that text
            // selects the empty-list screen; any other value must be a JSONArray or the cast
            // throws.
            if ("null".equals(args.get(0).toString())) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        ElecFenceListActivity.instance().fenceListIsEmpty();
                    }
                });
            }else {
                final JSONArray datas = (JSONArray)args.get(0);
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        ElecFenceListActivity.instance().fenceList(datas);
                    }
                });
            }
		}		
		//获取群成员
		else if(action.equals("getAllTeamMember")){
			
			// Only reads the first arg; no callback is sent.
			JSONObject object=(JSONObject)args.get(0);
			
		}
		
		//电子围栏
		else if(action.equals("openElectronicFence")){
			
			// The fence editor is opened from the UI thread and the call is reported as handled at
			// once.
			cordova.getActivity().runOnUiThread(new Runnable() {
				
                public void run() {
                	Intent intent = new Intent(cordova.getActivity(),ElectronicFenceActivity.class);
        			cordova.getActivity().startActivity(intent);
                }
            });
			
			return true;			
		}
		else if(action.equals("refreshCarLocationView")){
			final FoundCarActivity activity = FoundCarActivity.instance();
			if (activity == null) {
				return false;
			}
			// showCarLocation can throw JSONException, and Runnable.run cannot declare it, so it
			// is caught and printed inside the Runnable.
			final String datas= args.getString(0);
			activity.runOnUiThread(new Runnable() {
                public void run() {
                	try {
						FoundCarActivity.instance().showCarLocation(datas);
					} catch (JSONException e) {
						e.printStackTrace();
					}
                }
            });

		}
		else if(action.equals("getCarError")){
			final FoundCarActivity activity = FoundCarActivity.instance();
			if (activity == null) {
				return false;
			}
			final String datas= args.getString(0);
			activity.runOnUiThread(new Runnable() {
				public void run() {
					FoundCarActivity.instance().getCarError(datas);
				}
			});

			
		}else if(action.equals("carLocationView")){
			// Same shape as refreshCarLocationView, but the location text goes to
			// ElectronicFenceActivity.
			final ElectronicFenceActivity activity = ElectronicFenceActivity.instance();
			if (activity == null) {
				return false;
			}
			final String datas= args.getString(0);
			activity.runOnUiThread(new Runnable() {
                public void run() {
                	ElectronicFenceActivity.instance().showCarLocation(datas);
                }
            });
			
		}else if (action.equals("showCarLocationViewLoading")) {

			if (FoundCarActivity.instance() == null) {
				return false;
			}
			FoundCarActivity.instance().runOnUiThread(new Runnable() {
				public void run() {
					FoundCarActivity.instance().showLoadingDialog();
				}
			});

		}else if (action.equals("stopCarLocationViewLoading")) {
			if (FoundCarActivity.instance() == null) {
				return false;
			}
			FoundCarActivity.instance().runOnUiThread(new Runnable() {
				public void run() {
					FoundCarActivity.instance().closeLoadingDialog();
				}
			});
		}else if (action.equals("showPinDialog")){
			// Unlike its neighbours, a missing FoundCarActivity is ignored here instead of
			// returning false early.
			if (FoundCarActivity.instance() != null){
				FoundCarActivity.instance().runOnUiThread(new Runnable(){
					public void run(){
						FoundCarActivity.instance().showPinDialog();
					}
				});
			}
		}else if(action.equals("confirmDialogClose")){
			if (FoundCarActivity.instance() == null) {
				return false;
			}
			FoundCarActivity.instance().runOnUiThread(new Runnable() {
				public void run() {

					FoundCarActivity.instance().confirmDialogClose();
				}
			});
		}else if(action.equals("sendAuthcode")){
			// The countdown is routed by the running activity's full class name from SysApp. Only
			// FoundCarActivity and ShowPassPointActivity react; any other name does nothing.
			String name = SysApp.getInstance().getRunningActivityName();
			if (name.equals("cn.com.alnevex.cc.page.activity.FoundCarActivity")) {
				FoundCarActivity.instance().runOnUiThread(new Runnable() {
					public void run() {						
						FoundCarActivity.instance().countDownTime();
					}
				});
			}else if(name.equals("cn.com.alnevex.cc.page.activity.ShowPassPointActivity")){
				ShowPassPointActivity.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ShowPassPointActivity.getInstance().countDownTime();
					}
				});
			}			
		} else if (action.equals("updateImageCode")){
			// args[0] is JSON text with imageId and imageCode. Targets are tried in order:
			// FoundCarActivity only while it is in the foreground, then any AutoNaviRouteActivity,
			// then any ShowPassPointActivity. If none exists, false is returned. getCode is called
			// directly, not posted to the UI thread.
			String data = args.getString(0);
			JSONObject jsonData = new JSONObject(data);
			final String ImageCodeId = jsonData.getString("imageId");
			final String ImageCodeUrl = jsonData.getString("imageCode");
			if (FoundCarActivity.instance() != null
					&& DisplayUtil.isForeground(FoundCarActivity.instance(),
							FoundCarActivity.instance().getClass().getName())) {
		    	FoundCarActivity.instance().getCode(ImageCodeId,ImageCodeUrl); 
		    }else if (AutoNaviRouteActivity.getInstance() != null){
		    	AutoNaviRouteActivity.getInstance().getCode(ImageCodeId,ImageCodeUrl);	
		    }else if (ShowPassPointActivity.getInstance() != null){
		    	ShowPassPointActivity.getInstance().getCode(ImageCodeId,ImageCodeUrl);
		    }else{
		    	return false;
		    }
		} else if (action.equals("showConfirmDilaog")){
			if (FoundCarActivity.instance() == null) {
				return false;
			}
			FoundCarActivity.instance().runOnUiThread(new Runnable() {
				public void run() {

					FoundCarActivity.instance().showConfirmDialog();
				}
			});
		}
		else if (action.equals("fileList")){
			// Lists the pdf folder under the app's files directory and returns whatever
			// MyUtils.getOrDeletepdf builds for the "pdf" extension.
			String getPDFName= cordova.getActivity().getFilesDir().getAbsolutePath() +"/pdf";
			callbackContext.success(MyUtils.getOrDeletepdf(getPDFName, "pdf"));
		}
		else if (action.equals("openPdf")){
			String data = args.getString(0);
			// The file name is passed as-is in pdfName; PDFBrowse resolves it.
			Intent intent = new Intent(cordova.getActivity(),PDFBrowse.class);
			intent.putExtra("pdfName",data);
			cordova.getActivity().startActivity(intent);
		}else if (action.equals("isWifi")){
			// The network label maps to three answers: the no-network label gives an error with an
			// empty message, "WIFI" gives success(1), and any other type gives success(0).
			String isWifi = MyUtils.getNetTypeName(cordova.getActivity());
			if (isWifi.equals("无网络")) {
				callbackContext.error("");
			}else if (isWifi.equals("WIFI")) {
				callbackContext.success(1);
			}else {
				callbackContext.success(0);
			}
		}else if (action.equals("getUniqueId")){
			// Returns the SIM serial joined with the device id, as built by deviceID.
			callbackContext.success(deviceID(cordova.getActivity()));
		}else if (action.equals("changePDFName")){
			String data = args.getString(0);
			// Both names are resolved under filesDir/pdf/ and must stay inside it after
			// canonicalisation. A name like "../x" points outside, so no rename happens. The
			// source must exist, the renameTo result is not checked, and no callback is sent.
			JSONObject names = new JSONObject(data);
			String tempName = names.getString("tempName");
			String pdfName = names.getString("fileName");
			String path = cordova.getActivity().getFilesDir().getAbsolutePath()+"/pdf/";
			File file = new File(path+tempName);
			File target = new File(path+pdfName);
			if (isInDirectory(path, file) && isInDirectory(path, target) && file.exists()) {
				file.renameTo(target);
			}
		}else if(action.equals("fenceIdSuccess")){
			// The fence id string goes to FoundCarActivity on the UI thread, only when that screen
			// exists.
			final String data = args.getString(0);
			if (FoundCarActivity.instance() != null) {
				cordova.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						FoundCarActivity.instance().getAddFenceId(data);
					}
				});
			}		
		}
		else if (action.equals("showStatus")){
			// With two args the second replaces the first, so ["error","token not exists"] shows
			// nothing and returns false. ["a","b"] shows "b".
			String msg = args.getString(0);
			if (args.length() == 2) {
				msg = args.getString(1);
			}
			final String message = msg;
			if (message.equals("token not exists")) {
				return false;
			}
			cordova.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(cordova.getActivity(), message, Toast.LENGTH_SHORT ).show(); 
					// After the toast, fixed message fragments route to the screen that must react,
					// when it is open: removing the fence marker, closing the trajectory loading
					// dialog, or showing the empty fence list.
					if (message.indexOf("设置围栏失败")!=-1 && FoundCarActivity.instance() != null) {
						FoundCarActivity.instance().removeMarker();
					}else if (message.indexOf("该轨迹不存在")!=-1 && DrivingTrajectory.instance() != null) {
						DrivingTrajectory.instance().closeLoadingDialog();
					} else if (message.indexOf("获取围栏列表为空") != -1 && ElecFenceListActivity.instance() != null) {
						ElecFenceListActivity.instance().fenceListIsEmpty();
					}
				}
			});
		}
		else if (action.equals("goToMain")){
			// Finishes the captured FoundCarActivity on the UI thread; when none is open, nothing
			// happens.
			final FoundCarActivity act = FoundCarActivity.instance();
			if(act != null){
				cordova.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						act.finish();
					}
				});
			}
		}else if (action.equals("openBolaaMap")) {
			// Opens the nearby-service screen with no type extra; openBolaaNearbyService below
			// opens the same screen with an int type from args[0].
			cordova.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					cordova.getActivity().startActivity(new Intent(cordova.getActivity(),AlneVexNearlyServiceActivity.class));
				}
			});
		}else if (action.equals("openBolaaNearbyService")) {
			
			final int type = args.getInt(0);
			cordova.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					Intent intent = new Intent(cordova.getActivity(),AlneVexNearlyServiceActivity.class);
					intent.putExtra("type", type);
					cordova.getActivity().startActivity(intent);
				}
			});
		}else if (action.equals("openBolaaGasService")) {
			// The gas screen is queued to start, yet the call is reported as not handled.
			cordova.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					cordova.getActivity().startActivity(new Intent(cordova.getActivity(),GasUpServiceActivity.class));
				}
			});
			return false;
		}
		else if (action.equals("openBolaaRescue")){
			// The rescue payload string goes to FaultRescueActivity under data.
			final String data = args.getString(0);
			cordova.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					Intent i = new Intent(cordova.getActivity(),FaultRescueActivity.class);
					i.putExtra("data",data);
					cordova.getActivity().startActivity(i);
				}
			});
		} else if (action.equals("getFilePath")) {
			this.getFilePath(callbackContext);
			return true;
		}
		else if (action.equals("openDNewWebView")){
			// flag is required. isUpdata defaults to false when absent or null. loadUrl has three
			// outcomes: no pathUrl leaves "", an empty pathUrl becomes "is_nopath", and anything
			// else is passed through. For example {"flag":true,"pathUrl":""} calls
			// isOpen3DWebView(true,"is_nopath",false).
			JSONObject dataJson = (JSONObject) args.get(0);
			boolean flag = dataJson.getBoolean("flag");
		    String loadUrl = "";
			boolean isUpdata = false;
			if (!dataJson.isNull("isUpdata")) {
				isUpdata = dataJson.getBoolean("isUpdata");
			}
			if (!dataJson.isNull("pathUrl")) {
				loadUrl = dataJson.getString("pathUrl");
				if (loadUrl == null || "".equals(loadUrl)) {
					loadUrl = "is_nopath";
				}
			}
		    MainActivity.instance().isOpen3DWebView(flag,loadUrl,isUpdata);
		    return true;
		}else if (action.equals("openWebViewAnime")){
			// isProcess is false only when args[0] is exactly the window.localStorage['process']
			// expression. The web side is answered later, when MainActivity invokes callBackValue
			// with the script's value.
			boolean isProcess = true;
			String dataJs = args.get(0).toString();
			if (dataJs.equals("window.localStorage['process']")) {
				isProcess = false;
			}
			MainActivity.instance().show3DAnimation(dataJs,isProcess,new MainActivity.CallBackInterface(){
				public void callBackValue(String value){
					callbackContext.success(value);
				}
			});
			return true;
		}else if (action.equals("openDialogView")){
			MainActivity.instance().showDialog();
			return true;
		}else if (action.equals("openIsWebViewSrc")){
			// The result of callBackIsOpenView is sent back as text.
			callbackContext.success(""+MainActivity.instance().callBackIsOpenView());
			return true;
		}else if (action.equals("getProcessValue")){			
			MainActivity.instance().getProcessValue(args.get(0).toString());			
			return true;
		} else if (action.equals("open3DChart")){
			// When the province is not yet known, the token and current position go to
			// AMapUtil.getAddr. Otherwise LoadingActivity starts with the token and the stored
			// province.
			JSONObject data = args.getJSONObject(0);
			final String token = data.getString("token");
			if (TextUtils.isEmpty(SysApp.getInstance().getProvince())){
				AMapUtil.getAddr(SysApp.getInstance().getCurLatLng(),cordova.getActivity(),token);
			}else {
				cordova.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						Intent intent = new Intent(cordova.getActivity(),LoadingActivity.class);
						intent.putExtra("AUTHED_TOKEN", token);
						intent.putExtra("CURCITY", SysApp.getInstance().getProvince());
						cordova.getActivity().startActivity(intent);
					}
				});
			}
			return true;
		}
		return false;
	}

	/**
	 * Falls back to version "unknown" and build -1 when the package lookup fails, so the reply
	 * always carries all three keys.
	 */
	private void getAppInfo(CallbackContext callbackContext) {
		String packageName = cordova.getActivity().getPackageName();

		String version = "unknown";
		int build = -1;

		PackageManager packageManager = cordova.getActivity()
				.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					packageName, 0);
			version = packageInfo.versionName;
			build = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		JSONObject appInfo = new JSONObject();
		try {
			appInfo.put("identifier", packageName);
			appInfo.put("version", version);
			appInfo.put("build", build);
		} catch (JSONException e) {
			callbackContext.error(e.getMessage());
		}

		callbackContext.success(appInfo);
	}
	
	/**
	 * Sends the given value straight back as a success string.
	 */
	private void getOneWebViewValue(final String value, final CallbackContext callbackContext){				
		callbackContext.success(value);
	}

	/**
	 * Makes sure the appTheme folder exists under the files directory before returning that
	 * directory's path.
	 */
	private void getFilePath(CallbackContext callbackContext) {
        String Path = cordova.getActivity().getFilesDir().getAbsolutePath();
        isExist(Path+"/appTheme");
        callbackContext.success(Path);

	}
	
	
	/**
	 * The separator appended to the canonical base keeps a sibling such as ".../pdf2/a" from
	 * matching ".../pdf". Canonical paths resolve ".." before the prefix test. An IOException
	 * counts as outside.
	 */
	private static boolean isInDirectory(String dir, File file) {
		try {
			String base = new File(dir).getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * mkdir creates only the last folder, so the parent must already exist; its result is ignored.
	 */
	public static void isExist(String path){
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}
	}


	/**
	 * Returns only versionName, or "unknown" when the package cannot be found.
	 */
	private void getVersion(CallbackContext callbackContext) {
		String packageName = cordova.getActivity().getPackageName();
		String version = "unknown";
		PackageManager packageManager = cordova.getActivity()
				.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					packageName, 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		callbackContext.success(version);
	}

	private void getIdentifier(CallbackContext callbackContext) {
		String packageName = cordova.getActivity().getPackageName();

		callbackContext.success(packageName);
	}

	/**
	 * args[0] is the destination id and args[1] the sender id. The title and site URLs use the
	 * /appserver/static path on the base URL taken from MainActivity's application, while the
	 * share URL uses /static. MainActivity must exist.
	 */
	public void share(JSONArray args, CallbackContext callbackContext)
			throws JSONException {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(cordova.getActivity().getString(R.string.app_name));
		// titleUrl是标题的网络链接

		oks.setTitleUrl(((SysApp) MainActivity.instance().getApplication())
				.getBaseUrl()
				+ "/appserver/static/share.html?destId="
				+ args.getString(0)
				+ "&myId=" + args.getString(1));

		// text是分享文本
		oks.setText("看看我要去哪，点击获取我的行车目的地");
		oks.setImageUrl("https://mmbiz.qlogo.cn/mmbiz_png/hLiat7fxiajVH3xBaiaHwJQAE7osUXaz2WMRtkHR59icMicrZYAyiaLIQ6RySwQ8hKxZlIodNFcpY8EY0u09mTndwwkg/0?wx_fmt=png");
		oks.setUrl(((SysApp) MainActivity.instance().getApplication())
				.getBaseUrl()
				+ "/static/share.html?destId="
				+ args.getString(0)
				+ "&myId="
				+ args.getString(1));
		oks.setSite(cordova.getActivity().getString(R.string.app_name));
		String url = ((SysApp) MainActivity.instance().getApplication())
				.getBaseUrl()
				+ "/appserver/static/share.html?destId="
				+ args.getString(0)
				+ "&myId=" + args.getString(1);

		oks.setSiteUrl(url);
		// 启动分享GUI
		oks.show(cordova.getActivity());

	}

	/**
	 * args[0] is used as title, share and site URL; args[1] is the ranking inserted into the share
	 * text.
	 */
	public void shareMyWall(JSONArray args, CallbackContext callbackContext)
			throws JSONException {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(cordova.getActivity().getString(R.string.app_name));
		// titleUrl是标题的网络链接
		oks.setTitleUrl(args.getString(0));
		// text是分享文本

		oks.setText("我在示例车友排行第"+args.getString(1)+ "名，快来看看你的车技排名吧");
		oks.setImageUrl("https://mmbiz.qlogo.cn/mmbiz_png/hLiat7fxiajVH3xBaiaHwJQAE7osUXaz2WMRtkHR59icMicrZYAyiaLIQ6RySwQ8hKxZlIodNFcpY8EY0u09mTndwwkg/0?wx_fmt=png");
		oks.setUrl(args.getString(0));
		oks.setSite(cordova.getActivity().getString(R.string.app_name));
		oks.setSiteUrl(args.getString(0));
		// 启动分享GUI
		oks.show(cordova.getActivity());
	}

	/**
	 * args[0] is the link for all three URL fields; args[1] is the distance inserted into the
	 * share text.
	 */
	public void createShare(JSONArray args, CallbackContext callbackContext)
			throws JSONException {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle("示例车友");
		// titleUrl是标题的网络链接
		oks.setTitleUrl(args.getString(0));
		// text是分享文本
		oks.setText("今天我行驶了"+ args.getString(1) + "公里，加入示例车友，及时掌握行程报告");
		oks.setImageUrl("https://mmbiz.qlogo.cn/mmbiz_png/hLiat7fxiajVH3xBaiaHwJQAE7osUXaz2WMRtkHR59icMicrZYAyiaLIQ6RySwQ8hKxZlIodNFcpY8EY0u09mTndwwkg/0?wx_fmt=png");
		oks.setUrl(args.getString(0));
		oks.setSite(cordova.getActivity().getString(R.string.app_name));
		oks.setSiteUrl(args.getString(0));
		// 启动分享GUI
		oks.show(cordova.getActivity());
	}

	public void shareAll(JSONArray args, CallbackContext callbackContext)
			throws JSONException {
		// optString gives "" for missing keys, so all four strings are non-null and isEmpty is
		// enough to test them.
		JSONObject jsonObject = args.getJSONObject(0);
		// title标题
		String Title = jsonObject.optString("Title");
		// titleUrl是标题的网络链接
		String TitleUrl = jsonObject.optString("TitleUrl");
		// text是分享文本
		String Text = jsonObject.optString("Text");
		String Url = jsonObject.optString("Url");

		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		oks.setTitle(Title);
		oks.setText(Text);
		// 有链接时才设置链接、图片和站点
		if (!Url.isEmpty()) {
			// With Url "u" and no TitleUrl, the title links to "u"; with TitleUrl "t", it links to
			// "t". Without Url, no link, image or site fields are set.
			if (TitleUrl.isEmpty()) {
				oks.setTitleUrl(Url);
			} else {
				oks.setTitleUrl(TitleUrl);
			}
			oks.setImageUrl("https://mmbiz.qlogo.cn/mmbiz_png/hLiat7fxiajVH3xBaiaHwJQAE7osUXaz2WMRtkHR59icMicrZYAyiaLIQ6RySwQ8hKxZlIodNFcpY8EY0u09mTndwwkg/0?wx_fmt=png");
			oks.setUrl(Url);
			oks.setSite(cordova.getActivity().getString(R.string.app_name));
			oks.setSiteUrl(Url);
		}
		// The mark and this callback are left on the application object before the dialog opens.
		SysApp.getInstance().setMark(2);
		SysApp.getInstance().setCallbackContext(callbackContext);
		// 启动分享GUI
		oks.show(cordova.getActivity());
	}

	public void shareImage(JSONArray args, CallbackContext callbackContext)
			throws JSONException {
		JSONObject jsonObject = args.getJSONObject(0);
		// title标题
		final String Title = jsonObject.optString("Title");
		final String imageUrl = jsonObject.optString("ImageUrl");

		// QZone is hidden from the platform list.
		OnekeyShare oks = new OnekeyShare();
		// 隐藏QQ空间平台
		oks.addHiddenPlatform(QZone.NAME);
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle(Title);
		oks.setTitleUrl("https://www.baidu.com");
		 oks.setImageUrl("https://mmbiz.qlogo.cn/mmbiz_png/hLiat7fxiajVH3xBaiaHwJQAE7osUXaz2WMRtkHR59icMicrZYAyiaLIQ6RySwQ8hKxZlIodNFcpY8EY0u09mTndwwkg/0?wx_fmt=png");
		// 只分享图片
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            // The callback runs for the chosen platform and clears text, title and title URL, then
            // sets the image from args. This overrides the title and image set on oks so that only
            // the image is shared.
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                paramsToShare.setText(null);
                paramsToShare.setTitle(null);
                paramsToShare.setTitleUrl(null);
                paramsToShare.setImageUrl(imageUrl);
            }
        });
		oks.setSite(cordova.getActivity().getString(R.string.app_name));
		// 启动分享GUI
		oks.show(cordova.getActivity());
	}
	/**
	 * Returns the SIM serial followed by the device id; string concatenation turns a null part
	 * into the text "null".
	 */
	public String deviceID(Context context){
    TelephonyManager tm=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    String szImei=tm.getDeviceId();//获取设备IMEI
    String sn=tm.getSimSerialNumber();//获取SIM卡序列号
    return sn+szImei;
	}
}
