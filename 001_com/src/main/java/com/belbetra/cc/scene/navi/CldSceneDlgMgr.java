/*
 * Queues scene dialogs by priority and decides when the next one may appear. Dialogs register with
 * addHomeDlg and report their own state. displaySceneDlg prunes closed ones and shows the
 * highest-priority entry only when no queued dialog reports it is displaying and no common dialog
 * is up.
 */
package com.belbetra.cc.scene.navi;

import com.belbetra.cc.scene.frame.BaseCommonDialog;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/** 
 * 场景对话框管理，按优先级从高到低显示
 */
public class CldSceneDlgMgr{
	
	public enum SceneDlgState {
		eUnDisplay, //还未显示 
		eDisplaying,// 正在显示
		eDead;		// 已经关闭
	}
	
	public interface ISceneDlgType {
		int getDlgPriority();
	}
	
	public interface ISceneDlg {
		SceneDlgState getDlgState();
		void showDlg();
	}
	
	//不能添加相同key
	//相同优先级的dlg会被视为相同key
	private TreeMap<ISceneDlgType, ISceneDlg> sceneDlgMap = 
			new TreeMap<ISceneDlgType, ISceneDlg>(new Comparator<ISceneDlgType>() {
				@Override
				public int compare(ISceneDlgType lhs, ISceneDlgType rhs) {
					// Descending order: the higher priority sorts first, so the map's first entry
					// is the one to show. For priorities 5 and 3, compare(5, 3) = -2 puts 5 before
					// 3.
					return rhs.getDlgPriority() - lhs.getDlgPriority();
				}
			});
	
	public CldSceneDlgMgr() {
		
	}
	
	/**
	 * A second dialog with a priority already present is dropped, keeping the first.
	 */
	public void addHomeDlg(ISceneDlgType type, ISceneDlg dlg) {
		if (!sceneDlgMap.containsKey(type)) {
			sceneDlgMap.put(type, dlg);
		}
	}
	
	public void removeSceneDlg(ISceneDlgType key) {
		if (sceneDlgMap.containsKey(key)) {
			sceneDlgMap.remove(key);
		}
	}
	
	public boolean isSceneDlgEmpty() {
		return sceneDlgMap.isEmpty();
	}
	
	public boolean displaySceneDlg() {
		boolean hasDispalyDlg = false;
		
		// Scans in priority order until a displaying dialog is found; dead entries before it are
		// removed, and entries after it are not visited on this call.
		Iterator<Map.Entry<ISceneDlgType, ISceneDlg>> it = sceneDlgMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<ISceneDlgType, ISceneDlg> entry = it.next();
			ISceneDlg dlg = entry.getValue();
			if (SceneDlgState.eDisplaying.equals(dlg.getDlgState())) {
				hasDispalyDlg = true;//Map中有正在显示的dlg
				break;
			} else if (SceneDlgState.eDead.equals(dlg.getDlgState())) {
				it.remove();//该dlg已经被销毁,从map中删除该值
			}
		}
		
		boolean shown = false;
		it = sceneDlgMap.entrySet().iterator();
		//当前没有显示的dlg && Map中还有dlg && 没有通用对话框在显示 时弹出优先级最高的Dlg
		if (!hasDispalyDlg && it.hasNext()
				&& false == BaseCommonDialog.isShow()) {
			Map.Entry<ISceneDlgType, ISceneDlg> entry = it.next();
			ISceneDlg dlg = entry.getValue();
			dlg.showDlg();
			shown = true;
		}
		
		return shown;
	}
}
