/*
 * Shows product images in a CustomBanner, built from a JSON array string passed as the "result"
 * argument. The view is inflated once and reused on later onCreateView calls. The images are
 * parsed and handed to the banner in onViewCreated, and autoplay starts or stops with the
 * user-visible hint.
 */
package com.obleto.jingxiang.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.obleto.jingxiang.entity.ProductDetailImgModel;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.widget.CustomBanner;

import java.lang.reflect.Type;
import java.util.List;

public class ProductPhotoFragment extends BaseFragment {

    private CustomBanner vHeadBanner;
    private View mView;
    /**
     * JSON text of the image list, read from the arguments in onCreate.
     */
    private String result = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        result = getArguments().getString("result");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in mView and handed back when the view is created again, so
        // inflation happens only once.
        if(mView == null) {
            mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_product_banner, null);
        }
        vHeadBanner = (CustomBanner) mView.findViewById(R.id.banner_product);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vHeadBanner.setProductPicH();
        // The TypeToken keeps the element type, so Gson builds ProductDetailImgModel objects.
        Type listTpe = new TypeToken<List<ProductDetailImgModel>>(){}.getType();
        List<ProductDetailImgModel> list = GsonUtils.fromJsonList(result, listTpe);
        vHeadBanner.setProductDetailData(list);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists; the banner is then still null and the call
        // is ignored.
        if(vHeadBanner == null) {
            return;
        }
        if(isVisibleToUser) {
            vHeadBanner.start();
        } else {
            vHeadBanner.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
