/*
 * Shows the saved pictures in the app's face folder as a three-column grid of thumbnails, sorted
 * by the number in each file name, largest first. initSource lists and sorts the paths,
 * HistoryAdapter draws them, and curGridViewSelectedPosition, shared by the click handlers and the
 * adapter, marks the highlighted cell. A tap returns the chosen path to the caller as the activity
 * result and finishes. A long press asks for confirmation, then deletes the file, removes its
 * entry from the properties config, reloads the list and closes once the list is empty.
 */
package co.jalvevia.mangaavatar.animeavatarcreator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class HistoryActivity extends Activity{
	private HistoryAdapter adapter;
	/**
	 * Grid index of the highlighted cell. -1 means no cell is highlighted, and editBtn then does
	 * nothing.
	 */
	private int curGridViewSelectedPosition=-1;
	protected int backgroundColor=0xffe5e5e5;
	/**
	 * Set in onCreate before initView runs; delBtn uses it to remove the entry for a deleted
	 * picture.
	 */
	private String ConfigPath;
	protected AdaptScreen ads;
	/**
	 * The message counts photos from 1, so position 0 reads "photo1". The window is made 60%
	 * opaque before it is shown, and only "Yes" reaches delBtn.
	 */
	private void showDeleteDialog(){
		      AlertDialog alertDialog = new AlertDialog.Builder(HistoryActivity.this)
			        .setMessage("Delete photo"+(curGridViewSelectedPosition+1)+" from the list")
			        .setPositiveButton("Yes", new  AlertDialog.OnClickListener(){
			        public void onClick(DialogInterface dialog, int which) {
			        	delBtn();		        
			        dialog.dismiss();
			        }})
			        .setNegativeButton("NO", new AlertDialog.OnClickListener(){
			        public void onClick(DialogInterface dialog, int which) {
			        dialog.dismiss();
			        
			        }
		        }).create();
		        Window window = alertDialog.getWindow();
		        WindowManager.LayoutParams lp = window.getAttributes();
		        lp.alpha=0.6f;
		        window.setAttributes(lp);
		        alertDialog.show();
	}
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
	    super.onCreate(savedInstanceState);    
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
	            WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	   // Uses internal storage when the external files directory is unavailable (null); initSource
	   // chooses its folder the same way.
	   if(getExternalFilesDir(null)==null){
	    	ConfigPath=new StringBuilder(getFilesDir().getPath()).append("/").append(MyData.MYPROPERTIESCONFIG).toString();
	    }else{
	    ConfigPath=getExternalFilesDir(null)+"/"+MyData.MYPROPERTIESCONFIG;
	    }
	    // ads must exist before initView, because HistoryAdapter's constructor uses it to scale
	    // the thumbnail size.
	    ads=new AdaptScreen(this);
	    initView();
	}  
	private void initView(){
		setContentView(R.layout.activity_history);
		LinearLayout layout=(LinearLayout)this.findViewById(R.id.LinearLayout01);
		FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		// One dp converted to pixels; it serves as the grid margin and as both spacings.
		int margin=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
		GridView gridView=new GridView(HistoryActivity.this);
		lp.setMargins(margin, margin, margin, margin);
		gridView.setLayoutParams(lp); 
	     gridView.setBackgroundColor(backgroundColor);
		gridView.setNumColumns(3);
		gridView.setHorizontalSpacing(margin);		
		gridView.setVerticalSpacing(margin);
		adapter=new HistoryAdapter(this,initSource());
		gridView.setAdapter(adapter);
		 gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The selection is set before notifyDataSetChanged so getView redraws the
				// highlight on the tapped cell.
				curGridViewSelectedPosition=position;
				adapter.notifyDataSetChanged();
				editBtn();
			}        	      
        });		
		 gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is stored first because delBtn reads the file path at this index
				// once the user confirms.
				curGridViewSelectedPosition=position;
				adapter.notifyDataSetChanged();
				showDeleteDialog();
				return true;
			}
		});
		 gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}						
			});
		 layout.addView(gridView);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		// Runs the default back handling and then calls backBtn, which finishes the activity
		// without setting a result here.
		super.onBackPressed();
		backBtn();
	}
	public void delBtn(){
    	// The file is deleted only if it still exists. The config entry is removed by looking up
    	// the path again before setPaths swaps the array, because after the reload the same index
    	// can name a different file.
    	File delFile=new File((String)adapter.getItem(curGridViewSelectedPosition));
    	if(delFile!=null){
    		if(delFile.exists()){
    			  delFile.delete();
    			  MyPropertiesConfig.getInstance(ConfigPath).remove((String)adapter.getItem(curGridViewSelectedPosition));
    			  // Clears the selection so no cell is highlighted after the list reloads.
    			  curGridViewSelectedPosition=-1;
    		      adapter.setPaths(initSource());	
    		      if(adapter.getCount()<=0){
    		    	  backBtn();
    		      }
    		}
    	}
    }
    public  void backBtn(){
	    finish();
    }
	public void editBtn(){
		if(curGridViewSelectedPosition>-1){
		 	Bundle b=new Bundle();
		 	// The path goes back under "Key" with RESULT_FIRST_USER, and the activity closes
		 	// immediately.
		 	b.putString("Key",(String)adapter.getItem(curGridViewSelectedPosition));		 	
			Intent i=new Intent();							
			i.putExtras(b);	
			setResult(RESULT_FIRST_USER, i);
			finish();
		}
	}
	/**
	 * Adapter over an array of file paths. It draws each path as a square thumbnail and reads the
	 * activity's selection to choose the cell background.
	 */
	public class HistoryAdapter extends BaseAdapter{
		private String[] pathRes;
		private Context context;
		private int W=160;
		private int H=160;
		int margin=1;
		private int pre_pos=-1;
		public HistoryAdapter(Context i_context,String[] path_res){
			this.context=i_context;
			this.pathRes=path_res; 
			// W is 160 scaled to the screen by ads, and H copies it, so cells are square.
			W=ads.screenTransformW(W);
			H=W;
			this.margin=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
			if(path_res.length>0)pre_pos=0;
		}
		@Override
		public int getCount() {
			return pathRes.length;
		}
		public void setPaths(String[] res){
			this.pathRes=res;
			// Keeps pre_pos a valid index after the list shrinks; it becomes -1 when the list is
			// empty.
			if(pre_pos>=pathRes.length)pre_pos=pathRes.length-1;
			this.notifyDataSetInvalidated();
			}
		@Override
		public Object getItem(int position) {
			// An index outside the array yields the exception's text instead of a path, so no
			// exception reaches the caller.
			String tmp="";
			try{
				tmp=pathRes[position];
				} 
			catch(Exception e){
				tmp=e.toString();
			}
			return tmp;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
	    public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imgView;
			// Recycled views are reused as they are; only new views get their size, scale type and
			// padding.
			if(convertView==null){
				imgView=new ImageView(context);
				imgView.setLayoutParams(new GridView.LayoutParams(W,H));
				imgView.setScaleType(ImageView.ScaleType.FIT_XY);
				imgView.setPadding(margin,margin, margin, margin);
			}else{
				imgView=(ImageView)convertView;
			}			
			// Decodes the file with W as the target width, then scales the result to exactly W×H.
			Bitmap bit=MyCTools.decodeFile(pathRes[position],W);
			bit=MyCTools.ZoomBitmap(bit, W, H);
			imgView.setImageBitmap(bit);
			if(curGridViewSelectedPosition == position ){
				imgView.setBackgroundResource(R.drawable.acolorselected);//selected cell backgroundColor	
			}else{
				imgView.setBackgroundResource(R.drawable.at);
			}
			// On every call, including for reused views, this replaces the W×H params set above
			// with wrap-content ones.
			LayoutParams layoutParams=new GridView.LayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			imgView.setLayoutParams(layoutParams);
			return imgView;
		}		
	}
	private void test(){
		initSource();
	}
	/**
	 * Takes every entry in the face folder, using external or internal storage as onCreate does,
	 * and returns the paths sorted.
	 */
	public String[] initSource(){
	    String root;	   
	    if(getExternalFilesDir(null)==null){
	    	root=new StringBuilder(getFilesDir().getPath()).append("/").append(MyData.MYFACENAME).toString();
	    }else{
	    	root=new StringBuilder(getExternalFilesDir(null).getPath()).append("/").append(MyData.MYFACENAME).toString();
	    }
	    int k=0;
        File dir=new File(root);
        File[] allFile=dir.listFiles();
        String[] paths=new String[allFile.length];
        String[] resNames=new String[allFile.length];
        for(File ff:allFile){
        	paths[k]=ff.getPath();
        	resNames[k]="Icon "+k++;
        }
        Arrays.sort(paths, new Comparator<String>()
        {
        	// descending by the digits contained in the path
            @Override
            public int compare(String x, String y)
            {
            	// Keeps only the digits, '+' and '-' of the file name and parses the result. For
            	// example, "face12.png" and "face3.png" give 12 and 3, and itb-ita = 3-12 = -9, so
            	// face12 sorts before face3.
            	Double ita=Double.parseDouble(new File(x).getName().replaceAll("[^-+\\d]", ""));
            	Double itb=Double.parseDouble(new File(y).getName().replaceAll("[^-+\\d]", ""));
            	return (int) (itb-ita);
            }
        });
        return paths;
	}
}
