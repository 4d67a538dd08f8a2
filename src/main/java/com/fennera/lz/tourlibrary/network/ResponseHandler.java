/*
 * A Handler on the main looper that turns the result codes sent by NetProxy into typed callbacks.
 * send posts a Message, and handleMessage runs doneBefore, then one branch chosen by msg.what,
 * then doneAfter. Subclasses must implement doneSuccess and may override the rest; the default
 * failure callbacks show toasts prefixed with the request description.
 */
package com.fennera.lz.tourlibrary.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fennera.lz.tourlibrary.network.rsp.CommonResponse;

public abstract class ResponseHandler extends Handler {

	private Context context;
	private String requestDesc;
	private Object tag;

	public Object getTag() {
		return tag;
	}

	public ResponseHandler setTag(Object tag) {
		this.tag = tag;
		return this;
	}

	/**
	 * usage:
	 * ResponseHandler mHandler = new ResponseHandler(context,"snap request") {
	 * 	@Override protected void doneSuccess(Context ctx,Message msg) {
	 * 		TODO: handle success
	 * 	}
	 * }
	 *
	 * @param ctx
	 * @param reqDesc
	 */
	public ResponseHandler(Context ctx, String reqDesc) {
		// Binding to the context's main looper means every callback, including the toasts, runs on
		// the UI thread, whatever thread send is called from.
		super(ctx.getMainLooper());
		this.context = ctx;
		this.requestDesc = reqDesc;
	}
	public Context getContext() {
		return this.context;
	}
	public void handleMessage(Message msg) {
		Context ctx = this.context;
		doneBefore(ctx,msg);
		// Codes 421, 432 and 405 get no callback beyond doneBefore and doneAfter, while any code
		// not listed here, such as M_UNKNOWN, goes to doneCustom.
		switch (msg.what) {
		case NetDefine.M_SUCCESSED:
			doneSuccess(ctx, msg);
			break;
		case NetDefine.M_FAILED:
			doneFailure(ctx, msg);
			break;
		case NetDefine.M_Connect_Exception:
			doneConnectException(ctx, msg);
			break;
		case NetDefine.M_Timeout_Exception:
			doneTimeoutException(ctx, msg);
			break;
		case NetDefine.M_NO_NETWORK:
			doneNoNetwork(ctx, msg);
			break;
		case NetDefine.M_Parse_Exception:
			doneParseException(ctx, msg);
			break;
		case NetDefine.M_Unknow_Exception:
			doneUnknowException(ctx, msg);
			break;
		case NetDefine.M_PERMISSION_DENIED:
			donePermissionDenied(ctx, msg);
			break;
		case NetDefine.M_INVAIL_TOKEN:
			break;
		case NetDefine.M_NO_USER:
			break;
		case NetDefine.M_Exception:
			break;
		default:
			doneCustom(ctx, msg);
			break;
		}
		doneAfter(ctx, msg);

		super.handleMessage(msg);
	}
	public void send(int what, Object obj){
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		this.sendMessage(msg);
	}
	abstract protected void doneSuccess(Context ctx, Message msg);

	protected void doneCustom(Context ctx, Message msg) {
	}

	protected void doneBefore(Context ctx, Message msg) {
	}

	protected void doneAfter(Context ctx, Message msg) {
	}
	/**
	 * msg.obj is expected to be a CommonResponse here; if the cast fails, the exception text is
	 * toasted instead. For example, with requestDesc "login", a null response shows "loginError!".
	 */
	protected void doneFailure(Context ctx, Message msg) {
		CommonResponse rsp = null;
		try{
			rsp = (CommonResponse)msg.obj;
			if(rsp==null){
				Toast.makeText(ctx, this.requestDesc + "Error!", Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(ctx, this.requestDesc + "Error:" + rsp.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}catch(Exception ex){
			Toast.makeText(ctx, this.requestDesc + "Error:" + ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	public String getRequestDesc() {
		return requestDesc;
	}
	public void setRequestDesc(String reqDesc) {
		this.requestDesc = reqDesc;
	}
	protected void donePermissionDenied(Context ctx, Message msg) {
	}
	protected void doneException(Context ctx, Message msg) {
		Utils.shortToast(ctx, toastMsg(msg));
	}
	protected void doneConnectException(Context ctx, Message msg) {
		Utils.shortToast(ctx, toastMsg(msg));
	}
	protected void doneNoNetwork(Context ctx, Message msg) {
		Utils.shortToast(ctx, toastMsg(msg));
	}
	protected void doneTimeoutException(Context ctx, Message msg) {
		Utils.shortToast(ctx, toastMsg(msg));
	}
	protected void doneParseException(Context ctx, Message msg) {
		Utils.shortToast(ctx, toastMsg(msg));
	}
	/**
	 * Ignores msg.obj and shows a fixed text around the request description.
	 */
	protected void doneUnknowException(Context ctx, Message msg) {
		Toast.makeText(ctx, "Unknown Error," + this.requestDesc + "Error", Toast.LENGTH_SHORT).show();
	}
	/**
	 * Prefixes the request description to the payload; for example, requestDesc "login" with a
	 * timeout gives "loginError:Network connection timeout!", and a null payload gives
	 * "loginError:null".
	 */
	private String toastMsg(Message msg) {
		if (msg.obj != null) {
			return this.requestDesc + "Error:" + msg.obj.toString();
		} else {
			return this.requestDesc + "Error:" + msg.obj;
		}
	}
}
