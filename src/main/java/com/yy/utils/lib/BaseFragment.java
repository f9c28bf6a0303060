/*
 * A base support Fragment that loads lazily: setUserVisibleHint stores visibility in isVisible and
 * calls onVisible, which runs lazyLoad, or onInvisible. The remaining helpers match those of the
 * activity bases but use getActivity() as their context, so they need the fragment to be attached.
 */
package com.yy.utils.lib;

import android.support.v4.app.Fragment;

import com.calmefen.Constant;
import com.calmefen.CalmefenApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yy.utils.Dialog.DialogUtils;
import com.yy.utils.JsonUtils;
import com.yy.utils.SPUtils;
import com.yy.utils.ToastUtil;
import com.yy.utils.widget.RoundImageView;

import org.json.JSONObject;

/**
 * Fragment that loads its data lazily, when it becomes visible to the user
 * (driven by setUserVisibleHint)
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Whether the page is currently visible to the user
     */
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back after super instead of using the argument. This runs on every
        // change, and the framework can call it before the views exist, so lazyLoad must handle
        // both repeated calls and a missing view.
        if (this.getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onVisible(){
        lazyLoad();
    }

    /**
     * Runs each time the fragment becomes visible, not only once; subclasses must guard against
     * repeated loading if they need to.
     */
    protected abstract void lazyLoad();
    /**
     * 	不可见的时候处理
     */
    protected void onInvisible(){}


    /**
     * Notify the page to refresh the data
     */
    public void update(int item) { }

    public void showToast(String msg){
    	ToastUtil.showToast(getActivity(), msg);
    }
    
    public void showToast(int id){
    	// getActivity() must be non-null here, since the string is resolved through it.
    	ToastUtil.showToast(getActivity(), getActivity().getResources().getString(id));
    }

    public void showWaitDialog(){
    	// Shows the loading dialog with an empty message.
    	DialogUtils.showDialogForLoading(getActivity(), "", false);
    }
    
    public void showWaitDialog(String msg){
    	DialogUtils.showDialogForLoading(getActivity(), msg, false);
    }
    
    public void hideWaitDialog(){
    	DialogUtils.hideDialogForLoading();
    }



    
    /*
    * 获取用户相关本地缓存
    */
    public String getUid(){
    	return SPUtils.getString(getActivity(), Constant.User_Id, "");
    }
    
    public String getUserInfoId() {
		return SPUtils.getString(getActivity(), Constant.UserInfo_Id,"");
	}
    
    public String getPhotoUrl(){
    	return SPUtils.getString(getActivity(), Constant.User_Photo_Url,"");
    }
    
    public String getUserName(){
    	return SPUtils.getString(getActivity(), Constant.User_Name,"");
    }
    
    public String getNickName(){
    	return SPUtils.getString(getActivity(), Constant.Nick_Name,"");
    }
    
    public String getAccount(){
    	return SPUtils.getString(getActivity(), Constant.User_Account,"");
    }

    
    /**
     * 通过用户头像地址获取用户头像
    */
    public void setPhotoByUrl(String url,RoundImageView riv){
    	ImageLoader.getInstance().displayImage(url, riv, CalmefenApplication.getUserPhoeoOption());
    }
    
    public void setPhotoByUrl(RoundImageView riv){
    	ImageLoader.getInstance().displayImage(getPhotoUrl(), riv, CalmefenApplication.getUserPhoeoOption());
    }
    
    /**
     * 判断服务器响应是否成功
    */
    
    public boolean isSuccess(JSONObject response) {
		// True only when "code" reads exactly "1"; for example, "0" returns false.
		if (JsonUtils.getString(response, "code").equals("1")) {
			return true;
		}else
			return false;
	}
    
}
