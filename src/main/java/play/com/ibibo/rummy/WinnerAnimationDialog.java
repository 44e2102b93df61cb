/*
 * Shows a non-cancelable winner popup with the player's picture and name, and starts rotate and
 * scale animations each time it is displayed. Three seconds after each show, it sends
 * CANCEL_WINNER to the caller's handler. winnerAnimationDialogSettings must be called before show,
 * since it builds the content and supplies the context and handler that show uses.
 */
package play.com.ibibo.rummy;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class WinnerAnimationDialog extends Dialog {

	/**
	 * Sent as the message's what value; the dialog never dismisses itself, so the receiving
	 * handler decides what follows.
	 */
	public static final int CANCEL_WINNER = 999;
	String winnerName;
	Context mContext;
	Handler myHandler;
	Drawable userImage;


	public WinnerAnimationDialog(Context context, int theme) {
		super(context, theme);
	}

	public WinnerAnimationDialog(Context context) {
		super(context);
	}

	public void winnerAnimationDialogSettings(Context context , Drawable d , String name  , Handler handler ){
		this.mContext = context;
		this.winnerName = name;
		this.userImage = d;
		this.myHandler = handler;
		initUI();
	}
	private void initUI() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.anim_winner);
		setCancelable(false);
		ImageView img = (ImageView) findViewById(R.id.WinnerAnimUser);
		// A null drawable falls back to the userpic resource.
		if(userImage != null){
			img.setImageDrawable(userImage);
		}else{
			img.setImageResource(R.drawable.userpic);
		}
		TextView winnerNameView = (TextView) findViewById(R.id.WinnerAnimName);
		winnerNameView.setText(winnerName);
	}

	@Override
	public void show() {
		super.show();
		Animation rotateAnimation = AnimationUtils.loadAnimation(mContext, R.drawable.anim_rotate);
		rotateAnimation.reset();
		ImageView anim = (ImageView) findViewById(R.id.WinnerAnimView1);
		Animation scaleAnimation = AnimationUtils.loadAnimation(mContext, R.drawable.anim_scale);
		ImageView anim1 = (ImageView) findViewById(R.id.oval1);

		anim.startAnimation(rotateAnimation);
		anim1.startAnimation(scaleAnimation);

		// A new message is sent on every show, so repeated show calls queue one CANCEL_WINNER per
		// call, each arriving 3000 ms later.
		Message messageToParentInitial = new Message();
		messageToParentInitial.what = CANCEL_WINNER;
		myHandler.sendMessageDelayed(
				messageToParentInitial,
				3000);
	}

}
