/*
 * Dialog for editing a purchase quantity within a minimum and a maximum. The user can type the
 * value or step it with the reduce and plus buttons. The constructor inflates the layout and wires
 * the clicks and the text watcher, so setCurrentNum can write to the field right after
 * construction. Every change to the field, typed or stepped, passes through afterTextChanged,
 * which clamps it to the range and shows a toast. On confirm the value is written into the
 * attached cart item and passed to the OnResult callback; cancel only hides the keyboard and
 * closes.
 */
package com.obleto.jingxiang.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.obleto.jingxiang.entity.ShoppingCarModel;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.LogUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.util.ViewHelper;

/**
 * 修改购买数量弹出菜单
 */
public class EditBuyNumPop extends Dialog implements View.OnClickListener, TextWatcher{

    private Context context;
    private View view;
    /**
     * Upper bound used by setNum1 and setNum. Both the max and the min default to 1 until their
     * setters are called, so with the defaults only 1 is accepted.
     */
    private int maxBuyNum = 1;//最大购买数
    private int minBuyNum = 1;//最小购买数
    private int currentNum = 1;//当前选中的数量
    private EditText dialog_et;

    /**
     * Cart entry whose product count is overwritten on confirm. It may be null, in which case only
     * the callback receives the number.
     */
    private ShoppingCarModel.GoodsData item;

    public EditBuyNumPop(Context context) {
        super(context,R.style.MyDialogStyle);
        this.context=context;
        init();
    }

    public ShoppingCarModel.GoodsData getNumView() {
        return item;
    }

    public void setNumView(ShoppingCarModel.GoodsData numView) {
        this.item = numView;
    }

    public int getMaxBuyNum() {
        return maxBuyNum;
    }

    public void setMaxBuyNum(int maxBuyNum) {
        this.maxBuyNum = maxBuyNum;
    }



    public int getCurrentNum() {
        return currentNum;
    }

    /**
     * The setText call fires afterTextChanged, so an out-of-range value is clamped in the field,
     * while currentNum itself keeps the value passed in.
     */
    public void setCurrentNum(int currentNum) {
        this.currentNum = currentNum;
		dialog_et.setText(""+currentNum);
    }

    public int getMinBuyNum() {
        return minBuyNum;
    }

    public void setMinBuyNum(int minBuyNum) {
        this.minBuyNum = minBuyNum;
    }

    private void init() {
        view= LayoutInflater.from(context).inflate(R.layout.pop_edit_buy_num,null,false);
        view.findViewById(R.id.ebn_reduce).setOnClickListener(this);
        view.findViewById(R.id.ebn_plus).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_ok).setOnClickListener(this);
		dialog_et = (EditText)view.findViewById(R.id.dialog_et);
		// The watcher is registered once the field is found, so every later setText, including
		// those made by setNum1 and setNum, re-enters afterTextChanged.
		dialog_et.addTextChangedListener(this);
		setContentView(view);
	}

    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_cancel://取消
				ViewHelper.hideKeyboard(context, dialog_et);
                dismiss();
                break;
            case R.id.tv_ok://确定
                ViewHelper.hideKeyboard(context, dialog_et);
                dismiss();
				String result_num = dialog_et.getText().toString();
				// An empty field on confirm falls back to minBuyNum; for example, with a min of 2
				// the item gets productnum "2" and ok(2) is called.
				if(result_num == null || "".equals(result_num)){
					if(item != null){
						item.setProductnum(""+minBuyNum);
					}
					if(null != result){
						result.ok(minBuyNum);
					}
					return;
				}
                // The field text has already passed the clamp in afterTextChanged, so num lies
                // within minBuyNum and maxBuyNum when the range is consistent.
                int num = Integer.parseInt(result_num);
                if(item != null){
                    item.setProductnum(""+num);
                }
                if(null != result){
                    result.ok(num);
                }
                break;
            case R.id.ebn_reduce://减少数量
                buyNumChange(false);
                break;
            case R.id.ebn_plus://增加数量
                buyNumChange(true);
                break;
            default:
                break;
        }
    }
    /**
     * 购买数量变化
     * @param isAddition true:增加数量  false:减少数量
     */
    private void buyNumChange(boolean isAddition) {
		// Steps from the number shown rather than from currentNum, so a typed value is the
		// starting point. An empty field is reset to "1" without stepping.
		String strOldNum = dialog_et.getText().toString();
		if(strOldNum == null || "".equals(strOldNum)){
			dialog_et.setText("1");
			return;
		}
		int num = Integer.parseInt(strOldNum);
		if(isAddition){
			num = num + 1;
		}else{
			num = num - 1;
		}
		// With min 1 and max 5, pressing plus on "5" gives 6, which setNum1 turns back into "5"
		// with the limit toast.
		setNum1(num);
    }

	/**
	 * 根据输入数字判断显示状态
	 */
	private void setNum1(int num){
		// The max is checked before the min, so if min exceeds max, the max wins. The num <= 0
		// branch is reached only when minBuyNum is 0 or below; for example, with min 0 a value of
		// 0 becomes "1".
		if(num > maxBuyNum){
			ToastUtils.show(context, "该商品限购" + maxBuyNum + "件");
			dialog_et.setText("" + maxBuyNum);
		}else if(num < minBuyNum){
			ToastUtils.show(context, "该商品" + minBuyNum + "件起购!");
			dialog_et.setText("" + minBuyNum);
		}else {
			if(num <= 0){
				ToastUtils.show(context, "数量不能小于1");
				dialog_et.setText("1");
			}else{
				// Writing an in-range value also triggers afterTextChanged and setNum. setNum
				// leaves an in-range value untouched, so the chain stops there.
				dialog_et.setText(""+num);
			}
		}
	}
	/**
	 * 根据输入数字判断显示状态
 	 */
	private void setNum(int resultBuyNum){
		// Same clamp as setNum1, but an in-range value is left unwritten. This is what ends the
		// afterTextChanged recursion: each setText here re-enters once with a value that then
		// passes.
		if(resultBuyNum > maxBuyNum){
			ToastUtils.show(context, "该商品限购" + maxBuyNum + "件");
			dialog_et.setText("" + maxBuyNum);
		}else if(resultBuyNum < minBuyNum){
			ToastUtils.show(context, "该商品" + minBuyNum + "件起购!");
			dialog_et.setText("" + minBuyNum);
		}else {
			if(resultBuyNum <= 0){
				ToastUtils.show(context, "数量不能小于1");
				dialog_et.setText("1");
			}
		}
	}

	//文本发生变化之后
	@Override
	public void afterTextChanged(Editable s) {
		String strOldNum = dialog_et.getText().toString();
		LogUtils.showLog("-------------" + strOldNum);
		// An empty field is tolerated while typing. The confirm handler later treats it as
		// minBuyNum, and the step buttons treat it as "1".
		if(strOldNum == null || "".equals(strOldNum)){
			return;
		}
		int num = Integer.parseInt(strOldNum);
		setNum(num);
		//设置光标位置在最后
		dialog_et.setSelection(dialog_et.getText().toString().length());
	}

	//在文本发生变化之前
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	//在文本发生变化
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	public interface OnResult {
        void ok(int buyNum);
}
/**
 * Receives the confirmed count. Null is allowed and only skips the call.
 */
private OnResult result;
	public void setOnResult(OnResult resultBuyNum) {
		this.result=resultBuyNum;
	}
}
