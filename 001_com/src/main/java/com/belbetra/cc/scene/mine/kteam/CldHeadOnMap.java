/*
 * Draws and manages team-member head markers on the navigation map. displayHeadsOnMap registers
 * the CldKTHeadInfo markers as one hot-spot group under KT_HEAD. The focus methods, the photo
 * download and the team update then look markers up in that group and restyle their inflated
 * layouts. Each marker's CldKTeamMember is kept in its Bundle under MEMBER_OBJ, and the focus
 * methods match on its kuid. The single shared instance holds the focused kuid, which
 * inflateMemberPhoto also reads. Every restyle ends with a hot-spot refresh and a map update so
 * the change gets redrawn.
 */
package com.belbetra.cc.scene.mine.kteam;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cnv.hf.widgets.HFDynamicDrawable;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMIMapSceneParams;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.view.CustomTextView;
import com.belbetra.cc.util.CldBitmapsHelper;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.CldHotSpotManager;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.MapMarker;
import com.belbetra.nv.map.Overlay;
import com.belbetra.ols.module.team.bean.CldKTeamMember;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Lazily created singleton, so focusKuid and scale are shared by every caller that goes through
 * getInstance.
 */
public class CldHeadOnMap {
    private static CldHeadOnMap obj = null;

    /**
     * Group key in CldHotSpotManager; every method that adds, replaces, reads or removes the head
     * markers uses this same key.
     */
    public static final String KT_HEAD = "ktheadkey";
    /**
     * These ints are passed to HFModesManager.getDrawable or HFDynamicDrawable to pick the name
     * and portrait backgrounds and default portraits; the SEL and SELECT variants are used for the
     * focused member.
     */
    private static final int KT_HEAD_BG = 43390;
    private static final int KT_DEF_HEAD_ONLINE = 43401;
    private static final int KT_DEF_HEAD_OFFLINE = 43400;
    private static final int KT_DEF_HEAD_SEL_ONLINE = 43641;
    private static final int KT_DEF_HEAD_SEL_OFFLINE = 43640;
    private static final int KT_HEAD_SELECT_BG = 43391;
    private static final int KT_NAME_BG = 43650;
    private static final int KT_NAME_SELECT_BG = 43651;
    /**
     * Bundle key for each marker's CldKTeamMember. The focus, update and compare methods read it
     * and use the result without a null check, so every overlay in the KT_HEAD group must carry
     * it.
     */
    public static final String MEMBER_OBJ = "member_obj";
    public static final String MEMBER_KEY = "member_key";
    /**
     * Base size, multiplied by HFModesManager.getMinScale() and applied in pixels.
     */
    private static final int KT_NAME_TEXT_SIZE = 18;
    /**
     * Unfocused portraits are sized to this width minus 2, so 56 px at a min scale of 1.0.
     */
    private static final int KT_HEAD_IMG_WIDTH = 58; // 普通显示大小
    private static final int KT_HEAD_IMG_SELECT_WIDTH = 80; // 选中后显示大小

    /**
     * Zero means no member is focused; clearFocusMarker, setFocus and inflateMemberPhoto all
     * compare against this value.
     */
    private int focusKuid = 0; // 记录当前焦点组员的kuid

    /**
     * Passed to setScal on every marker in displayHeadsOnMap; nothing in this class changes it
     * from 1.0.
     */
    private float scale = 1.0f;

    private CldHeadOnMap() {
    }

    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static CldHeadOnMap getInstance() {
        if (obj == null) {
            obj = new CldHeadOnMap();
        }
        return obj;
    }

    
    /**
     * Custom draw callback attached to every head marker. It draws only when the marker's image
     * data is a BitmapDrawable whose bitmap has not been recycled; other image data, such as the
     * layout View the focus methods set, is skipped here.
     */
    private Overlay.IOverlayDrawListener drawListener = new Overlay.IOverlayDrawListener() {
        @Override
        public void onDrawEx(int hVSN, Overlay overlay, int displayType) {
            if (overlay instanceof CldKTHeadInfo) {
                CldKTHeadInfo headInfo = (CldKTHeadInfo) overlay;
                Object imgData = headInfo.getImageDesc().getImageData();
                if (imgData instanceof BitmapDrawable
                        && !((BitmapDrawable) imgData).getBitmap().isRecycled()) {
                    // With any align type other than 512, these stay 0 and the bitmap is drawn at
                    // the origin.
                    int x = 0;
                    int y = 0;
                    BitmapDrawable drawable = (BitmapDrawable) imgData;
                    // 底部居中对齐时以图片底边中点为锚点
                    if (headInfo.getAlignType() == 512) {
                        x = headInfo.getX() - drawable.getBitmap().getWidth() / 2;
                        y = headInfo.getY() - drawable.getBitmap().getHeight();
                    }
                    // Draws through the map engine's system environment, using the view handle
                    // passed to onDrawEx.
                    CldMapApi.drawBitmap(CldNvBaseEnv.getHpSysEnv(), drawable.getBitmap(), x, y,
                            hVSN);
                }
            }
        }
    };

    
    /**
     * Visibility gate for the head markers. Outside an HMIModuleFragment mode the heads are always
     * allowed; inside one, the scene's eKTHead display flag decides.
     */
    private Overlay.IOverlayDrawAllowListener allowListener = new Overlay.IOverlayDrawAllowListener() {
        @Override
        public boolean isAllow() {
            HFModeWidget currentMode = HFModesManager.getCurrentMode();
            if (!(currentMode instanceof HMIModuleFragment)) {
                return true;
            }
            return ((HMIModuleFragment) currentMode).getMapParams().getMapElmDisplay(
                    HMIMapSceneParams.MapElmDisplayFlag.eKTHead);
        }
    };

    // 生成头像
    public static class CldKTHeadInfo extends MapMarker {
        /**
         * Plain state copied from the constructor. The focus and update methods match members
         * through the Bundle's MEMBER_OBJ kuid, not through this field.
         */
        private int kuid;
        private boolean hasHead;
        private boolean isOnline;
        private boolean isOwner;
        private String name;

        public CldKTHeadInfo(int kuid, boolean hasHead, boolean isOnline, boolean isOwner,
                String name, HPDefine.HPWPoint point) {
            this.kuid = kuid;
            this.hasHead = hasHead;
            this.isOnline = isOnline;
            this.isOwner = isOwner;
            this.name = name;
            // The map position goes through MapMarker so the hot-spot manager places the marker
            // there.
            super.setPosition(point);
        }

        public int getKuid() {
            return kuid;
        }

        public boolean isHasHead() {
            return hasHead;
        }

        public boolean isOnline() {
            return isOnline;
        }

        public boolean isOwner() {
            return isOwner;
        }

        public String getName() {
            return name;
        }
    }

    // 在地图上显示头像
    public void displayHeadsOnMap(ArrayList<CldKTHeadInfo> marks) {
        // Every marker gets the shared listeners, z index 14, align type 512 and the current scale
        // before it is registered, so all heads draw and stack alike.
        ArrayList<Overlay> markLst = new ArrayList<Overlay>();
        for (CldKTHeadInfo mark : marks) {
            mark.setOnDrawListener(drawListener);
            mark.setOnDrawAllowListener(allowListener);
            mark.setzIndex(14);
            mark.setAlignType(512);
            mark.setScal(scale);
            markLst.add(mark);
        }
        // The first call creates the group at level 14; later calls replace its contents, so the
        // passed list becomes the full set of heads. An empty list leaves an empty group.
        if (!CldHotSpotManager.getInstatnce().isContainsHotspots(KT_HEAD)) {
            CldHotSpotManager.getInstatnce().addHotSpotGroup(KT_HEAD, 14, markLst);
        } else {
            CldHotSpotManager.getInstatnce().replaceHotSpotGroup(KT_HEAD, markLst);
        }
    }

    // 清除地图上显示的头像
    public void clearHeads() {
        // Focus is reset before removing the group, so a later inflateMemberPhoto does not draw a
        // stale member as focused.
        focusKuid = 0;
        CldHotSpotManager.getInstatnce().removeHotSpotGroup(KT_HEAD);
    }

    // 清除选中的焦点
    public void clearFocusMarker() {
        // Returns the focused marker to normal styling: dark name text, the normal name
        // background, the 70x102 base background and the smaller portrait. It leaves the portrait
        // bitmap itself unchanged. It does nothing when the group is absent or empty.
        ArrayList<Overlay> itemList = CldHotSpotManager.getInstatnce().getHotSpot(KT_HEAD);
        if (itemList == null || itemList.size() <= 0) {
            return;
        }
        for (Overlay ol : itemList) {
            if (ol instanceof CldKTHeadInfo) {
                CldKTHeadInfo head = (CldKTHeadInfo) ol;
                Bundle bundle = ol.getBundle();
                CldKTeamMember member = (CldKTeamMember) bundle.getParcelable(MEMBER_OBJ);
                // focusKuid is cleared only when a marker matches it; if no marker matches, the
                // old value stays set.
                if (focusKuid != 0 && focusKuid == member.kuid) {
                    focusKuid = 0;
                    View layout = ((MapMarker) ol).getLayout();
                    View nameBG = layout.findViewById(R.id.name_bg);
                    View imgGroup = layout.findViewById(R.id.img_group);
                    CustomTextView txtName = (CustomTextView) layout.findViewById(R.id.txt_name);
                    ImageView imgBG = (ImageView) layout.findViewById(R.id.img_bg);
                    ImageView imgPortrait = (ImageView) layout.findViewById(R.id.img_icon);

                    // 设置名字
                    txtName.setTextColor(Color.argb(0xff, 50, 50, 50));
                    Drawable nameDraw = HFModesManager.getDrawable(KT_NAME_BG);
                    nameBG.setBackgroundDrawable(nameDraw);

                    // 设置成员头像背景
                    HFDynamicDrawable imgBGDraw = new HFDynamicDrawable(null, KT_HEAD_BG, false,
                            null);
                    RelativeLayout.LayoutParams paramsBG = (RelativeLayout.LayoutParams) imgBG
                            .getLayoutParams();
                    // 普通显示下头像背景框的大小
                    paramsBG.width = (int) (HFModesManager
                            .getMinScale() * 70);
                    paramsBG.height = (int) (HFModesManager.getMinScale() * 102);
                    imgBG.setImageBitmap(CldBitmapsHelper.getInstance().drawableToBitmap(
                            paramsBG.width, paramsBG.height, imgBGDraw));
                    imgBG.setLayoutParams(paramsBG);
                    LinearLayout.LayoutParams groupParams = (LinearLayout.LayoutParams) imgGroup
                            .getLayoutParams();
                    // Pulls the image group up by half the frame's extra height, plus 4; at scale
                    // 1.0, 4 - (102 - 70) / 2 = -12.
                    groupParams.topMargin = 4 - (paramsBG.height - paramsBG.width) / 2; // imgBG的height肯定大于width
                    imgGroup.setLayoutParams(groupParams);

                    // 设置成员头像
                    RelativeLayout.LayoutParams paramsPortrait = (RelativeLayout.LayoutParams) imgPortrait
                            .getLayoutParams();
                    // At scale 1.0 the portrait becomes 56 x 56 px, square so the round photo
                    // keeps its shape.
                    paramsPortrait.width = (int) (HFModesManager.getMinScale() * (KT_HEAD_IMG_WIDTH-2));
                    paramsPortrait.height = paramsPortrait.width;
                    imgPortrait.setLayoutParams(paramsPortrait);

                    // A new image description wraps the edited layout, so the marker renders from
                    // the restyled views.
                    MapMarker.MarkImageDesc iamgeDesc = new MapMarker.MarkImageDesc();
                    iamgeDesc.setImageData(layout);
                    ((MapMarker) ol).setImageDesc(iamgeDesc);
                }
            }
        }
        // Refreshes the hot spots and the map even when no marker matched, because the loop may
        // have restyled one.
        CldHotSpotManager.getInstatnce().refresh();
        CldModeUtils.updateMap();
    }

    // 返回当前焦点组员的kuid
    public int getFocus() {
        return focusKuid;
    }

    // 设置新焦点
    public void setFocus(int kuid) {
        // Setting the kuid that is already focused does nothing, so repeated taps do not restyle
        // or refresh.
        if (focusKuid != kuid) {
            // Must run while focusKuid still holds the old kuid, since clearFocusMarker finds the
            // marker to un-style by comparing with it.
            clearFocusMarker();
            // The new kuid is stored even if the group is empty and the method returns below, so a
            // later inflateMemberPhoto still draws that member as focused.
            focusKuid = kuid;

            ArrayList<Overlay> itemList = CldHotSpotManager.getInstatnce().getHotSpot(KT_HEAD);
            if (itemList == null || itemList.size() <= 0) {
                return;
            }

            for (Overlay ol : itemList) {
                if (ol instanceof CldKTHeadInfo) {
                    CldKTHeadInfo head = (CldKTHeadInfo) ol;
                    Bundle bundle = ol.getBundle();
                    CldKTeamMember member = (CldKTeamMember) bundle.getParcelable(MEMBER_OBJ);
                    // Only the marker whose stored member has the new kuid is restyled; all others
                    // keep the normal look set by clearFocusMarker or inflation.
                    if (focusKuid != member.kuid) {
                        continue;
                    }

                    View layout = ((MapMarker) ol).getLayout();
                    View nameBG = layout.findViewById(R.id.name_bg);
                    View imgGroup = layout.findViewById(R.id.img_group);
                    CustomTextView txtName = (CustomTextView) layout.findViewById(R.id.txt_name);
                    ImageView imgBG = (ImageView) layout.findViewById(R.id.img_bg);
                    ImageView imgPortrait = (ImageView) layout.findViewById(R.id.img_icon);

                    // 设置名字
                    txtName.setTextColor(0xffffffff);
                    Drawable nameDraw = HFModesManager.getDrawable(KT_NAME_SELECT_BG);
                    nameBG.setBackgroundDrawable(nameDraw);

                    // 设置成员头像背景
                    HFDynamicDrawable imgBGDraw = new HFDynamicDrawable(null, KT_HEAD_SELECT_BG, false,
                            null);
                    RelativeLayout.LayoutParams paramsBG = (RelativeLayout.LayoutParams) imgBG
                            .getLayoutParams();
                    // 选中下头像背景框的大小
                    paramsBG.width = (int) (HFModesManager
                            .getMinScale() * 96);
                    paramsBG.height = (int) (HFModesManager.getMinScale() * 140);
                    imgBG.setImageBitmap(CldBitmapsHelper.getInstance().drawableToBitmap(
                            paramsBG.width, paramsBG.height, imgBGDraw));
                    imgBG.setLayoutParams(paramsBG);
                    LinearLayout.LayoutParams groupParams = (LinearLayout.LayoutParams) imgGroup
                            .getLayoutParams();
                    groupParams.topMargin = 4 - (paramsBG.height - paramsBG.width) / 2; // imgBG的height肯定大于width
                    imgGroup.setLayoutParams(groupParams);

                    // 设置成员头像
                    RelativeLayout.LayoutParams paramsPortrait = (RelativeLayout.LayoutParams) imgPortrait
                            .getLayoutParams();
                    // The focused portrait is 80 x 80 px at scale 1.0, inside a 96 x 140 frame
                    // with topMargin 4 - (140 - 96) / 2 = -18.
                    paramsPortrait.width = (int) (HFModesManager.getMinScale() * KT_HEAD_IMG_SELECT_WIDTH);
                    paramsPortrait.height = paramsPortrait.width;
                    imgPortrait.setLayoutParams(paramsPortrait);

                    MapMarker.MarkImageDesc iamgeDesc = new MapMarker.MarkImageDesc();
                    iamgeDesc.setImageData(layout);
                    ((MapMarker) ol).setImageDesc(iamgeDesc);
                    // Marks this overlay as the group's selected item in the hot-spot manager,
                    // alongside the visual change.
                    CldHotSpotManager.getInstatnce().setItemSelect(KT_HEAD, ol);
                }
            }
            // Refresh and map update run only after a real focus change, because an unchanged kuid
            // skips the whole block.
            CldHotSpotManager.getInstatnce().refresh();
            CldModeUtils.updateMap();
        }
    }

    // 生成成员头像
    public View inflateMemberPhoto(CldKTeamMember member) {
        // Inflates a fresh member layout, styled focused or normal from focusKuid, with a default
        // portrait image; a null member gives null. The caller must attach the layout to a marker.
        if (member == null) {
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(HFModesManager.getContext());
        View layout = inflater.inflate(R.layout.layout_group_member, null);
        View nameBG = layout.findViewById(R.id.name_bg);
        View imgGroup = layout.findViewById(R.id.img_group);
        CustomTextView txtName = (CustomTextView) layout.findViewById(R.id.txt_name);
        ImageView imgBG = (ImageView) layout.findViewById(R.id.img_bg);
        ImageView imgPortrait = (ImageView) layout.findViewById(R.id.img_icon);

        String name = member.nickName;
        // Names longer than four characters are cut to four plus an ellipsis, e.g. "abcdefg"
        // becomes "abcd..."; null or empty names are left as they are.
        if (!TextUtils.isEmpty(name) && name.length() > 4) {
            name = name.substring(0, 4);
            name = name.concat("...");
        }

        // 设置名字并获取名字区的长宽
        Paint paint = txtName.getPaint();
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Text height is taken from the paint's font metrics before the scaled text size below is
        // applied.
        int textHeight = (int) (fm.descent - fm.ascent);
        txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, HFModesManager.getMinScale()
                * KT_NAME_TEXT_SIZE);
        txtName.setText(name);
        int height = 4 + textHeight;
        int width = height + (int) (name == null ? 0 : txtName.getPaint().measureText(name));

        // 设置名字及成员头像背景
        // 设置的是焦点
        if (focusKuid == member.kuid) {
            txtName.setTextColor(0xffffffff);
            Drawable nameDraw = HFModesManager.getDrawable(KT_NAME_SELECT_BG);
            nameBG.setBackgroundDrawable(nameDraw);

            // 设置成员头像背景
            HFDynamicDrawable imgBGDraw = new HFDynamicDrawable(null, KT_HEAD_SELECT_BG, false,
                    null);
            RelativeLayout.LayoutParams paramsBG = (RelativeLayout.LayoutParams) imgBG
                    .getLayoutParams();
            // 选中下头像背景框的大小
            paramsBG.width = (int) (HFModesManager
                    .getMinScale() * 96);
            paramsBG.height = (int) (HFModesManager.getMinScale() * 140);
            imgBG.setImageBitmap(CldBitmapsHelper.getInstance().drawableToBitmap(
                    paramsBG.width, paramsBG.height, imgBGDraw));
            imgBG.setLayoutParams(paramsBG);
            LinearLayout.LayoutParams groupParams = (LinearLayout.LayoutParams) imgGroup
                    .getLayoutParams();
            groupParams.topMargin = 4 - (paramsBG.height - paramsBG.width) / 2; // imgBG的height肯定大于width
            imgGroup.setLayoutParams(groupParams);

            // 设置成员头像
            HFDynamicDrawable imgPortraitDraw = new HFDynamicDrawable(null,
                    KT_DEF_HEAD_SEL_ONLINE, false,
                    null);
            RelativeLayout.LayoutParams paramsPortrait = (RelativeLayout.LayoutParams) imgPortrait
                    .getLayoutParams();
            // Selected portrait size at scale 1.0 is 80 px square, drawn from the selected default
            // head image.
            paramsPortrait.width = (int) (HFModesManager.getMinScale() * KT_HEAD_IMG_SELECT_WIDTH);
            paramsPortrait.height = paramsPortrait.width;
            imgPortrait.setImageBitmap(CldBitmapsHelper.getInstance().drawableToBitmap(
                    paramsPortrait.width, paramsPortrait.height, imgPortraitDraw));
            imgPortrait.setLayoutParams(paramsPortrait);
        } else { // 没有设置焦点
            // Same dark-grey text and normal background as clearFocusMarker, so both normal paths
            // look alike.
            txtName.setTextColor(Color.argb(0xff, 50, 50, 50));
            Drawable nameDraw = HFModesManager.getDrawable(KT_NAME_BG);
            nameBG.setBackgroundDrawable(nameDraw);

            // 设置成员头像背景
            HFDynamicDrawable imgBGDraw = new HFDynamicDrawable(null, KT_HEAD_BG, false,
                    null);
            RelativeLayout.LayoutParams paramsBG = (RelativeLayout.LayoutParams) imgBG
                    .getLayoutParams();
            // 普通显示下头像背景框的大小
            paramsBG.width = (int) (HFModesManager
                    .getMinScale() * 70);
            paramsBG.height = (int) (HFModesManager.getMinScale() * 102);
            imgBG.setImageBitmap(CldBitmapsHelper.getInstance().drawableToBitmap(
                    paramsBG.width, paramsBG.height, imgBGDraw));
            imgBG.setLayoutParams(paramsBG);
            LinearLayout.LayoutParams groupParams = (LinearLayout.LayoutParams) imgGroup
                    .getLayoutParams();
            groupParams.topMargin = 4 - (paramsBG.height - paramsBG.width) / 2; // imgBG的height肯定大于width
            imgGroup.setLayoutParams(groupParams);

            // 设置成员头像
            HFDynamicDrawable imgPortraitDraw = new HFDynamicDrawable(null,
                    KT_DEF_HEAD_ONLINE, false,
                    null);
            RelativeLayout.LayoutParams paramsPortrait = (RelativeLayout.LayoutParams) imgPortrait
                    .getLayoutParams();
            // The normal portrait uses 58 - 2, so 56 px at scale 1.0, with the online default
            // image whatever the member's status.
            paramsPortrait.width = (int) (HFModesManager.getMinScale() * (KT_HEAD_IMG_WIDTH-2));
            paramsPortrait.height = paramsPortrait.width;
            imgPortrait.setImageBitmap(CldBitmapsHelper.getInstance().drawableToBitmap(
                    paramsPortrait.width, paramsPortrait.height, imgPortraitDraw));
            imgPortrait.setLayoutParams(paramsPortrait);
        }
        return layout;
    }

    // 单个下载头像
    public void dlMemberPhoto(CldKTeamMember member, MapMarker mark, ImageView imgPortrait,
            View layout) {
        // Quietly returns on any null argument or when the member has no local icon path, leaving
        // the default portrait in place.
        if (member == null || mark == null || imgPortrait == null || layout == null) {
            return;
        }
        // The image is read from the local path CldKTUtils gives for this member.
        String headPath = CldKTUtils.getInstance().getUserIconPath(member);
        if (TextUtils.isEmpty(headPath)) {
            return;
        }
        //头像时圆形的，所以宽和高都取选中大小的高度
        Bitmap bmPortrait = CldBitmapsHelper.getCroppedRoundBitmap(headPath,
                (int) (HFModesManager.getMinScale() * KT_HEAD_IMG_SELECT_WIDTH) / 2, false);
        // The round bitmap uses half the selected width as its size argument, 40 at scale 1.0, so
        // one image fits both portrait sizes. A null result leaves the marker untouched and skips
        // the refresh.
        if (bmPortrait != null) {
            imgPortrait.setImageBitmap(bmPortrait);

            // Re-wrapping the layout makes the marker take up the new portrait bitmap before the
            // refresh.
            MapMarker.MarkImageDesc iamgeDesc = new MapMarker.MarkImageDesc();
            iamgeDesc.setImageData(layout);
            mark.setImageDesc(iamgeDesc);
            CldHotSpotManager.getInstatnce().refresh();
            CldModeUtils.updateMap();
        }
    }

    // 查找组员
    public CldKTeamMember searchTeamMember(long kuid, List<CldKTeamMember> mList) {
        // Linear scan returning the first member with a matching kuid; a null list or a negative
        // kuid returns null at once, and no match also gives null.
        if (mList == null || kuid < 0) {
            return null;
        }
        Iterator<CldKTeamMember> iterator = mList.iterator();
        CldKTeamMember member = null;
        while (iterator.hasNext()) {
            member = iterator.next();
            if (member.kuid == kuid) {
                return member;
            }
        }
        return null;
    }

    // 更新组队成员头像
    public void updateTeamOverlays(List<CldKTeamMember> lstMembers, List<Overlay> lstOverlays) {
        // Syncs existing markers with fresh member data: position, shortened name, photo and the
        // stored member. Markers whose member is no longer in the list, or has no position, are
        // left as they were.
        if (lstMembers == null || lstOverlays == null) {
            return;
        }

        for (Overlay item : lstOverlays) {
            // The old member stored on the marker supplies the kuid used to find its fresh record.
            CldKTeamMember member = item.getBundle().getParcelable(CldHeadOnMap.MEMBER_OBJ);
            member = searchTeamMember(member.kuid, lstMembers);
            // Skipping here keeps the previous position and the previous MEMBER_OBJ for that
            // marker.
            if (member == null || member.pos == null) {
                continue;
            }
            HPDefine.HPWPoint pt = new HPDefine.HPWPoint();
            pt.setX(member.pos.x);
            pt.setY(member.pos.y);
            // A new point is built from the member's x and y and set on the overlay.
            item.setPosition(pt);

            View layout = ((MapMarker) item).getLayout();
            CustomTextView txtName = (CustomTextView) layout.findViewById(R.id.txt_name);
            String name = member.nickName;
            if (!TextUtils.isEmpty(name) && name.length() > 4) {
                name = name.substring(0, 4);
                name = name.concat("...");
            }
            txtName.setText(name);

            ImageView imgPortrait = (ImageView) layout.findViewById(R.id.img_icon);
            // Each updated marker loads its photo in turn, and each successful load refreshes the
            // map on its own.
            dlMemberPhoto(member, (MapMarker) item, imgPortrait, layout);
            // Stores the fresh member back, so later focus checks and updates read current data.
            item.getBundle().putParcelable(CldHeadOnMap.MEMBER_OBJ, member);
        }
    }

    // 判断组员是否改变
    public boolean isTeamMembersChanged(List<CldKTeamMember> lstMembers,
            List<Overlay> lstOverlays) {
        // Compares the sets of kuids regardless of order; a null list counts as changed.
        // Duplicates count too, so lists [3, 1] and [1, 3] are unchanged, [1, 1] and [1] are
        // changed, and two empty lists are unchanged.
        if (lstMembers == null || lstOverlays == null) {
            return true;
        }
        long[] kuids_new = new long[lstMembers.size()];
        long[] kuids_old = new long[lstOverlays.size()];
        for (int i = 0; i < kuids_new.length; i++) {
            kuids_new[i] = lstMembers.get(i).kuid;
        }
        for (int i = 0; i < kuids_old.length; i++) {
            CldKTeamMember member = lstOverlays.get(i).getBundle().getParcelable(
                    MEMBER_OBJ);
            kuids_old[i] = member.kuid;
        }
        // Sorting both arrays makes Arrays.equals an order-independent comparison of the kuid
        // lists.
        Arrays.sort(kuids_new);
        Arrays.sort(kuids_old);
        boolean isEqual = Arrays.equals(kuids_new, kuids_old);
        // Returns true when the lists differ in length or in any sorted kuid, signalling the
        // caller to rebuild the markers rather than update them.
        return !isEqual;
    }
}
