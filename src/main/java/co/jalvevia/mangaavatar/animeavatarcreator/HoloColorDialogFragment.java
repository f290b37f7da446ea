/*
 * Bottom-anchored dialog with a color wheel and four bars (SV, opacity, saturation and value) that
 * reports colors by broadcast Intent instead of returning them. Each broadcast carries a tab
 * position, a grid position, a color and an operation name. The same operation name is used for
 * live updates while dragging, for OK, and for Cancel, which re-sends the starting color. The
 * starting color, tab, picker position and grid position are static fields, so all instances share
 * them and the last constructor to run overwrites them. onCreateView sizes every view from the
 * screen through ads, and onStart then widens the window to nearly the full display width.
 */
package co.jalvevia.mangaavatar.animeavatarcreator;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;

@SuppressLint("ValidFragment")
public class HoloColorDialogFragment extends DialogFragment  {
    static private int thisCurTabPosition;
    static private int thisPickerPosition;
    /**
     * When this equals NO_DEFINE_COLOR, onCreateView leaves the picker at its own default color.
     */
    static private int initColor=MyData.NO_DEFINE_COLOR;
    /**
     * The grid position sent on Cancel. It is 0 unless the three-argument constructor finds a
     * valid saved selection for the tab.
     */
    static  private int initColorGridPosition;
    private Button okBtn;
    private Button cancelBtn;
    private Button cancelBtn11;
    private ColorPicker pickerDialog;
    private SVBar svBarDialog;
    private OpacityBar opacityBarDialog;
    private SaturationBar saturationBarDialog;
    private ValueBar valueBarDialog;
    protected AdaptScreen ads;
    /**
     * Resets the color to undefined and the tab to the no-tab marker. thisPickerPosition and
     * initColorGridPosition keep whatever an earlier instance left in them.
     */
    public HoloColorDialogFragment(){
    	initColor=MyData.NO_DEFINE_COLOR;
    	thisCurTabPosition=MyData.NO_TAB_CALL_HOLO_COLOR_PICKER;
    }
    public HoloColorDialogFragment(int iColorInt){
    	initColor=iColorInt;
    	thisCurTabPosition=MyData.NO_TAB_CALL_HOLO_COLOR_PICKER;
    }
    public HoloColorDialogFragment(int iColorInt,int i_cur_TabPosition,int pa_pickerPosition){
    	initColor=iColorInt;
    	thisCurTabPosition=i_cur_TabPosition;
    	thisPickerPosition=pa_pickerPosition;
    	initColorGridPosition=0;
    	// Reads the saved grid position only when the tab index is inside TABSelectedColorValid
    	// and that tab's flag is set. For example, tab 2 with the flag true and
    	// TABSelectedPosition[2]=5 gives 5; otherwise the position stays 0.
    	if(thisCurTabPosition>=0&&thisCurTabPosition<MainBaseActionActivity.TABSelectedColorValid.length){
    		if(MainBaseActionActivity.TABSelectedColorValid[thisCurTabPosition])initColorGridPosition=MainBaseActionActivity.TABSelectedPosition[thisCurTabPosition];			
    	}   
    }
    @SuppressLint("ValidFragment")
	public static HoloColorDialogFragment newInstance() {
    	HoloColorDialogFragment f=new HoloColorDialogFragment();
        return f;
    }
    @SuppressLint("ValidFragment")
	public static HoloColorDialogFragment newInstance(int iColorInt) {
        HoloColorDialogFragment f=new HoloColorDialogFragment(iColorInt);
        // Assigns the same value the constructor has already stored.
        initColor=iColorInt;
        return f;
    }
    @SuppressLint("ValidFragment")
	public static HoloColorDialogFragment newInstance(int iColorInt,int i_cur_TabPosition,int pa_pickerPosition) {
        HoloColorDialogFragment f=new HoloColorDialogFragment(iColorInt,i_cur_TabPosition,pa_pickerPosition);
        initColor=iColorInt;
        return f;
    }
	private void sendBroadcastColorChange(int pa_CurTab_position, int pa_grid_position, int pa_color_value, String pa_op_name){
		// Sent through the host activity, so the fragment must be attached when any button or
		// color change triggers it.
		Intent tmpIntent=new Intent(MyData.HOLO_PICKER_ACTION_NAME);
		tmpIntent.putExtra(MyData.HOLO_PICKER_EXTRA_TAB_POSITION, pa_CurTab_position);
		tmpIntent.putExtra(MyData.HOLO_PICKER_EXTRA_GRID_POSITION, pa_grid_position);
		tmpIntent.putExtra(MyData.HOLO_PICKER_EXTRA_COLOR_VALUE, pa_color_value);
		tmpIntent.putExtra(MyData.HOLO_PICKER_EXTRA_OP, pa_op_name);
		HoloColorDialogFragment.this.getActivity().sendBroadcast(tmpIntent);	         
    }
    private void dismissDialog(){
    	
    	// getDialog() is null when the fragment is not shown as a dialog; in that case there is
    	// nothing to dismiss.
    	if(getDialog()!=null){
	    	getDialog().dismiss();
    	}
    }
    private void cancelBtnOnClick(){
    	    // Re-sends the opening color for initColorGridPosition rather than thisPickerPosition,
    	    // with the same operation name as live updates.
    	    sendBroadcastColorChange(thisCurTabPosition, initColorGridPosition, initColor, MyData.HOLO_PICKER_OP_REAL_UPDATE_COLOR);
    		dismissDialog();
    }
    private void okBtnOnClick(){
    	 System.out.println("pickerDialog.getColor()="+pickerDialog.getColor());
    	 // Sends the picker's current color for the picker position and then closes.
    	 sendBroadcastColorChange(thisCurTabPosition, thisPickerPosition, pickerDialog.getColor(), MyData.HOLO_PICKER_OP_REAL_UPDATE_COLOR);
    	 dismissDialog();
    }
    /**
     * Per-instance count of color changes, kept modulo 6.
     */
    int colorChangeCount=0;
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
    	ads=new AdaptScreen(getActivity());
		  if(getDialog()!=null){
	    	// The title feature is requested here, before the dialog's content is set, because
	    	// requestFeature must come first.
	    	getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	        Window window = getDialog().getWindow();
	          window.setGravity(Gravity.BOTTOM);
	          window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		  }
	    	View root = inflater.inflate(R.layout.dialog_color_layout, container, false);
	    	okBtn=(Button)root.findViewById(R.id.OKBTN);
	    	cancelBtn=(Button)root.findViewById(R.id.CANCELBTN);
	    	// Each button is square, with a side equal to one fifth of the picker height (half the
	    	// screen height minus screenTransformH(100f)). For example, a height of 1920 and a
	    	// scaled 100 of 100 give (960-100)/5 = 172 px.
	    	RelativeLayout.LayoutParams okButtonLayoutParams=new RelativeLayout.LayoutParams((ads.getH()/2-ads.screenTransformH(100f))/5,(ads.getH()/2-ads.screenTransformH(100f))/5);
	    	okButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    	okButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    	okBtn.setLayoutParams(okButtonLayoutParams);
	    	RelativeLayout.LayoutParams cancelButtonLayoutParams=new RelativeLayout.LayoutParams((ads.getH()/2-ads.screenTransformH(100f))/5,(ads.getH()/2-ads.screenTransformH(100f))/5);
	    	// Cancel gets no placement rules, so the RelativeLayout puts it at the top-left by
	    	// default.
	    	cancelBtn.setLayoutParams(cancelButtonLayoutParams);
	    	cancelBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					cancelBtnOnClick();
				}	    		
	    	});
	    	okBtn.setOnClickListener(new View.OnClickListener(){ 
				@Override
				public void onClick(View v) {
					okBtnOnClick();
				}	    		
	    	});
	    	LinearLayout tmpPickerLayout=(LinearLayout)root.findViewById(R.id.LinearLayout2d);
	    	LinearLayout tmpPickerBarLayout=(LinearLayout)root.findViewById(R.id.LinearLayout2bar);
	    	// The wheel and the bar column each take half the screen width and the same height,
	    	// and the bar column sits to the right of the wheel.
	    	RelativeLayout.LayoutParams pickerLayoutParams=new RelativeLayout.LayoutParams(ads.getW()/2,ads.getH()/2-ads.screenTransformH(100f));
	    	RelativeLayout.LayoutParams pickerBarLayoutParams=new RelativeLayout.LayoutParams(ads.getW()/2,ads.getH()/2-ads.screenTransformH(100f));
	    	pickerBarLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.LinearLayout2d);
		    tmpPickerLayout.setLayoutParams(pickerLayoutParams);
		    tmpPickerBarLayout.setLayoutParams(pickerBarLayoutParams);
		    // One params object, one fifth of the picker height tall, is shared by the invisible
		    // spacer button and all four bars.
		    LinearLayout.LayoutParams oneBarLayoutParams=new LinearLayout.LayoutParams(ads.getW()/2,(ads.getH()/2-ads.screenTransformH(100f))/5);
		    cancelBtn11=(Button)root.findViewById(R.id.CANCELBTN11);
		    cancelBtn11.setLayoutParams(oneBarLayoutParams);
		    // INVISIBLE keeps the button's space in the layout, unlike GONE.
		    cancelBtn11.setVisibility(View.INVISIBLE);
	    	pickerDialog=( ColorPicker)root.findViewById(R.id.pickerd);
			svBarDialog=(SVBar)root.findViewById(R.id.svbard);
			opacityBarDialog=(OpacityBar)root.findViewById(R.id.opacitybard);
			saturationBarDialog=(SaturationBar)root.findViewById(R.id.saturationbard);
			valueBarDialog=(ValueBar)root.findViewById(R.id.valuebard);
			oneBarLayoutParams.topMargin=ads.screenTransformH(5f);
			oneBarLayoutParams.bottomMargin=ads.screenTransformH(5f);
			oneBarLayoutParams.height=(ads.getH()/2-ads.screenTransformH(100f))/5;
			svBarDialog.setLayoutParams(oneBarLayoutParams);
			opacityBarDialog.setLayoutParams(oneBarLayoutParams);
			saturationBarDialog.setLayoutParams(oneBarLayoutParams);
			valueBarDialog.setLayoutParams(oneBarLayoutParams);
			// Linking the bars lets them adjust the wheel's color.
			pickerDialog.addSVBar(svBarDialog);
			pickerDialog.addOpacityBar(opacityBarDialog);
			pickerDialog.addSaturationBar(saturationBarDialog);
			pickerDialog.addValueBar(valueBarDialog);			 
			 pickerDialog.setOnColorChangedListener(new  ColorPicker.OnColorChangedListener() {    
		 		 @Override
				 public void onColorChanged(int color) {
					 // Only every sixth change is broadcast: counts 1 to 5 send nothing, and the
					 // sixth change wraps the count to 0 and sends the color.
					 colorChangeCount++;
					 colorChangeCount=colorChangeCount%6; 
					 if(colorChangeCount==0){
						 sendBroadcastColorChange(thisCurTabPosition, thisPickerPosition, color, MyData.HOLO_PICKER_OP_REAL_UPDATE_COLOR);					 
					 }					 
				 }
			 });       
			 if(initColor!=MyData.NO_DEFINE_COLOR){
				 pickerDialog.setColor(initColor);
			 }
		return root;
	}
	@SuppressWarnings("deprecation")
	@Override
    public void onStart() {
		super.onStart();
	    if(getDialog()!=null){
	    	// This starting width is overwritten in both branches below.
	    	int width =getDialog().getWindow().getAttributes().width;
	    	Display display=getActivity().getWindowManager().getDefaultDisplay();
	    	// Display.getSize exists only from API 13; older devices use the deprecated getWidth.
	    	if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR2){
	    		Point size=new Point();
	    		display.getSize(size);
	    		width=size.x;
	    	}else{
	    		width=display.getWidth();
	    	}
	    	// The width becomes the display width minus 2 dp, and the height keeps the window's
	    	// current value.
	    	width-=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
	    	int height=getDialog().getWindow().getAttributes().height;
	        getDialog().getWindow().setLayout(width,height);
	    }
    }
}
