/*
 * Shows a drop-down picker with two tabs that share one pair of lists. Tab 1 (type 1) shows the
 * NearbyBusinessModel groups and their getSoncate children set by setDataNearby. Tab 2 (type 2)
 * shows the MetroBusinessModel groups and their getMetrolist children set by setDataMetro. The
 * type field decides which adapter pair the list clicks and tab switches act on. A pick is
 * reported through OnSelect as (type, group, child). Both setters must run before the popup is
 * dismissed or switched to tab 2, because those paths read the metro adapter and list.
 */
package com.obleto.jingxiang.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obleto.jingxiang.adapter.StoreOutsideLocalLeftAdapter;
import com.obleto.jingxiang.adapter.StoreOutsideLocalRightAdapter;
import com.obleto.jingxiang.adapter.StoreOutsideMetroLeftAdapter;
import com.obleto.jingxiang.adapter.StoreOutsideMetroRightAdapter;
import com.obleto.jingxiang.entity.MetroBusinessModel;
import com.obleto.jingxiang.entity.NearbyBusinessModel;
import com.obleto.jingxiang.tt.R;

import java.util.List;

public class NearbyBusinessPop extends PopupWindow implements View.OnClickListener{
    private Context context;
    private View view;
    private View viewShade;
    private TextView tv_nearby_tab1,tv_nearby_tab2;
    private View view_nearby_tab1,view_nearby_tab2;
    /**
     * 1 selects the local adapters and 2 the metro ones. onClick switches it, and dismiss may
     * reset it to 1.
     */
    private int type = 1;
    private ListView lvLeft, lvRight;
    /**
     * Each data set keeps its own left and right adapters, so switching tabs swaps adapters on
     * lvLeft and lvRight and each tab keeps its selected indices.
     */
    private StoreOutsideLocalLeftAdapter scladapter;
    private StoreOutsideLocalRightAdapter scradapter;
    private StoreOutsideMetroLeftAdapter somaldapter;
    private StoreOutsideMetroRightAdapter somardapter;
    private List<NearbyBusinessModel> listDatas;
    private List<MetroBusinessModel> listMetros;
    private OnSelect select;

    public interface OnSelect {
        void getChoose(int type,int groupPosition, int childPosition);
    }


    public NearbyBusinessPop(Context context, OnSelect select) {
        this.context = context;
        this.select = select;
        view = LayoutInflater.from(context).inflate(R.layout.pop_nearby_category, null);
        viewShade = view.findViewById(R.id.v_pop_shade);
        // As in the other drop-downs, all touches are consumed, and a finger lifted below
        // pop_layout closes the popup.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = view.findViewById(R.id.pop_layout).getBottom();
                int bottom = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (bottom > height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        dataInit();
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void dataInit() {
    	
    	tv_nearby_tab1 = (TextView) view.findViewById(R.id.tv_nearby_tab1);
        tv_nearby_tab1.setOnClickListener(this);
        tv_nearby_tab2 = (TextView) view.findViewById(R.id.tv_nearby_tab2);
        tv_nearby_tab2.setOnClickListener(this);
        view_nearby_tab1 = view.findViewById(R.id.view_nearby_tab1);
        view_nearby_tab2 = view.findViewById(R.id.view_nearby_tab2);
    	
        lvLeft = (ListView) view.findViewById(R.id.mall_categroy_lv);
        lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// A left click on either tab selects the group and rebuilds that tab's right
				// adapter from the group's children.
				if (type == 1) {
					scladapter.setIndex(position);
					scladapter.notifyDataSetChanged();
					scradapter = new StoreOutsideLocalRightAdapter(context, listDatas.get(position).getSoncate());
					lvRight.setAdapter(scradapter);
					
				}else{
					somaldapter.setIndex(position);
					somaldapter.notifyDataSetChanged();
					somardapter = new StoreOutsideMetroRightAdapter(context, listMetros.get(position).getMetrolist());
					lvRight.setAdapter(somardapter);
				}
				
			}

        });
        lvRight = (ListView) view.findViewById(R.id.mall_categroy_gv);
        lvRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// dismiss is called first but only starts the fade, so the indices below are still
				// updated and reported before the window closes.
				dismiss();
				if (type == 1) {
					scradapter.setIndex(position);
					scradapter.notifyDataSetChanged();
					if (select!=null) {
						// A negative index on either side is reported as 0. For example, left -1
						// and right 2 arrive as (1, 0, 2).
						select.getChoose(type,scladapter.getIndex()<0?0:scladapter.getIndex(), scradapter.getIndex()>=0?scradapter.getIndex():0);
					}
				}else{
					somardapter.setIndex(position);
					somardapter.notifyDataSetChanged();
					if (select!=null) {
						select.getChoose(type,somaldapter.getIndex()<0?0:somaldapter.getIndex(), somardapter.getIndex()>=0?somardapter.getIndex():0);
					}
				}
			}

        });
    }
    /**
     * The left adapter is created only on the first call, with index 0. Later calls store the new
     * list but keep the adapters built earlier.
     */
    public void setDataNearby(List<NearbyBusinessModel> listDatas){
    	this.listDatas = listDatas;
    	if (scladapter ==null) {
    		scladapter = new StoreOutsideLocalLeftAdapter(context, listDatas);
    		scladapter.setIndex(0);
		}
        
    	// Builds the right adapter for the group at the left index, but only if none exists yet.
    	// If no index matches, the fallback below uses group 0; if the list is empty, the adapter
    	// stays null.
    	for (int i = 0; i < listDatas.size(); i++) {
    		if (i == scladapter.getIndex()&&scradapter==null) {
    			scradapter = new StoreOutsideLocalRightAdapter(context, listDatas.get(i).getSoncate());
                
			}
		}
    	if (scradapter==null&& listDatas.size()>0) {
    		scradapter = new StoreOutsideLocalRightAdapter(context, listDatas.get(0).getSoncate());
		}
        
        lvLeft.setAdapter(scladapter);
        lvRight.setAdapter(scradapter);
    }
    /**
     * Follows the same first-call rule as setDataNearby. The adapters are attached to the views
     * only while tab 2 is showing and a line is selected; otherwise they wait for the tab switch
     * in onClick.
     */
    public void setDataMetro(List<MetroBusinessModel> listMetros){
    	this.listMetros = listMetros;
    	if (somaldapter ==null) {
    		somaldapter = new StoreOutsideMetroLeftAdapter(context, listMetros);
    		somaldapter.setIndex(0);
		}
    	
    		if (type==2&&somaldapter.getIndex()!=-1) {
    			for (int i = 0; i < listMetros.size(); i++) {
    				if (i == somaldapter.getIndex()&&somardapter==null) {
    					somardapter = new StoreOutsideMetroRightAdapter(context, listMetros.get(i).getMetrolist());
    					
    				}
    			}
    			lvLeft.setAdapter(somaldapter);
    			lvRight.setAdapter(somardapter);
    		}
    		// Outside that branch, a missing right adapter is still prepared from group 0 so that
    		// tab 2 has something to show.
    		if (somardapter==null&&listMetros.size()>0) {
    			somardapter = new StoreOutsideMetroRightAdapter(context, listMetros.get(0).getMetrolist());
			}
    	    
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // On API level 24 only, the height runs from the anchor's visible bottom to the screen
        // bottom. The shade then fades in after a 300 ms delay.
        if (Build.VERSION.SDK_INT == 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor, xoff, yoff);
        viewShade.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation alpha = new AlphaAnimation(0, 1);
                alpha.setDuration(300);
                viewShade.startAnimation(alpha);
                viewShade.setVisibility(View.VISIBLE);
            }
        }, 300);
    }

    @Override
    public void dismiss() {
        // Fades the shade out over 200 ms before the window itself closes.
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(200);
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewShade.setVisibility(View.GONE);
                // If the metro left adapter has index -1, the tabs are restyled back to tab 1 and
                // type is reset, so the next show opens on the local tab. This reads somaldapter,
                // so setDataMetro must already have run.
                if (somaldapter.getIndex()==-1) {
                	
                	tv_nearby_tab1.setTextColor(context.getResources().getColor(R.color.main_red_btn));
                    view_nearby_tab1.setBackgroundColor(context.getResources().getColor(R.color.main_red_btn));
                    tv_nearby_tab2.setTextColor(context.getResources().getColor(R.color.main_tab_text_n));
                    view_nearby_tab2.setBackgroundColor(context.getResources().getColor(R.color.main_page_bg));
                    type = 1;
					
				}
                // The real window close happens only after the fade ends.
                NearbyBusinessPop.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        viewShade.startAnimation(alpha);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_nearby_tab1:
			// Switching to tab 1 recolors both labels and underlines, sets type and puts the local
			// left adapter back.
			if (type!=1) {
				
				tv_nearby_tab1.setTextColor(context.getResources().getColor(R.color.main_red_btn));
				view_nearby_tab1.setBackgroundColor(context.getResources().getColor(R.color.main_red_btn));
				tv_nearby_tab2.setTextColor(context.getResources().getColor(R.color.main_tab_text_n));
				view_nearby_tab2.setBackgroundColor(context.getResources().getColor(R.color.main_page_bg));
				type = 1;
				lvLeft.setAdapter(scladapter);
				// If a group is selected, the right adapter is rebuilt from it. Otherwise an
				// existing right adapter is kept, and a missing one is built from group 0.
				if (scladapter.getIndex()!=-1&&listDatas.size()>0) {
					
					scradapter = new StoreOutsideLocalRightAdapter(context, listDatas.get(scladapter.getIndex()).getSoncate());
				}else{
					
					if (scradapter==null&& listDatas.size()>0) {
						scradapter = new StoreOutsideLocalRightAdapter(context, listDatas.get(0).getSoncate());
					}
				}
				lvRight.setAdapter(scradapter);
			}
			
			break;
		case R.id.tv_nearby_tab2:
			// Mirrors tab 1 for the metro data. It reads listMetros and somaldapter, so
			// setDataMetro must have been called first.
			if (type!=2) {
				tv_nearby_tab2.setTextColor(context.getResources().getColor(R.color.main_red_btn));
				view_nearby_tab2.setBackgroundColor(context.getResources().getColor(R.color.main_red_btn));
				tv_nearby_tab1.setTextColor(context.getResources().getColor(R.color.main_tab_text_n));
				view_nearby_tab1.setBackgroundColor(context.getResources().getColor(R.color.main_page_bg));
				type = 2;
				lvLeft.setAdapter(somaldapter);
				if (somaldapter.getIndex()!=-1&&listMetros.size()>0) {
					
					somardapter = new StoreOutsideMetroRightAdapter(context, listMetros.get(somaldapter.getIndex()).getMetrolist());
				}else{
					
					if (somardapter==null&&listMetros.size()>0) {
						somardapter = new StoreOutsideMetroRightAdapter(context, listMetros.get(0).getMetrolist());
					}
				}
				lvRight.setAdapter(somardapter);
			}
			
			break;

		default:
			break;
		}
		
	}
}
