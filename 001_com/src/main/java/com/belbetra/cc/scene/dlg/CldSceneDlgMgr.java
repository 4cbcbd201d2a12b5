/*
 * Queues deferred dialogs by type in descending priority and shows them one at a time. Callers add
 * entries with addHomeDlg and call displaySceneDlg when a dialog may appear. That call drops dead
 * entries and stops if one is displaying. Otherwise it shows the highest-priority entry, but only
 * if BaseCommonDialog.isShow() reports no dialog visible.
 */
package com.belbetra.cc.scene.dlg;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**场景模式对话框管理类，该类用于管理应用压入的对话框。</br>
 * 	对话框类型分为两种：
 *  1、一种是施压后立即显示；</br>
 *  2、一种是施压后未显示，需要场景模式主动先显示（如多种类型对话框，需要按显示优先级进行显示的）。</br>
 * 
 * 	规则说明：（1）类型一对话框压入后立即显示，与第二种类型对话框互斥。（2）第二种类型对话框压入后，不显示，直到第一种对话框显示完毕。</br>
 * 
 * 	该类主要用于第二种类型的对话框管理，实现按优先级显示的逻辑。</br>
 * 
 * 实现步骤：（1）业务类实现{@link ISceneDlgType}接口，并将ISceneDlgType对象传给CldSceneDlgMgr;</br>
 * 		  （2）对话框类实现{@link ISceneDlg}接口，并传给CldSceneDlgMgr，填充对应的{@link ISceneDlg#showDlg()}方法，程序员主动设置对话框状态为显示状态。此步骤，父类BaseSceneDialog已经作了实现。
 */
public class CldSceneDlgMgr {
	/**可以先显示的对话框 */
	private TreeMap<ISceneDlgType, ISceneDlg> sceneDlgMap;
	
	public CldSceneDlgMgr() {
		// Higher priority sorts first. Two types with equal priority compare as the same key, so
		// only one of them can be queued at a time.
		sceneDlgMap = new TreeMap<ISceneDlgType, ISceneDlg>(new Comparator<ISceneDlgType>() {
			@Override
			public int compare(ISceneDlgType lhs, ISceneDlgType rhs) {
				return rhs.getDlgPriority() - lhs.getDlgPriority();
			}
		});
	}
	
	/**
	 * 将对话框添加到sceneDlgMap中
	 * @param type 待显示对话框类型
	 * @param dlg 待显示对话框
	 */
	public void addHomeDlg(ISceneDlgType type, ISceneDlg dlg) {
		// If an equal key is already queued, the existing dialog is kept and the new one is
		// ignored.
		if(!sceneDlgMap.containsKey(type)) {
			sceneDlgMap.put(type, dlg);
		}
	}
	
	/**
	 * 将待显示对话框移除sceneDlgMap中
	 * @param type 待移除对话框类型
	 */
	public void removeSceneDlg(ISceneDlgType type) {
		if(sceneDlgMap.containsKey(type)) {
			sceneDlgMap.remove(type);
		}
	}
	
	/**
	 * 判断sceneDlgMap是否为空
	 * @return
	 */
	public boolean isSceneDlgEmpty() {
		return sceneDlgMap.isEmpty();
	}
	
	/**
	 * 从sceneDlgMap中选择优先级最高的对话框进行显示，其它对话框按优先级排列，待上一对话框关闭后再进行显示。<br>
	 * 注意判断当前没有其它类型对话框正在显示情况下。<br>
	 * 即首先遍历sceneDlgMap中清理已经关闭的对话框，判断未关闭的对话框是否为显示状态；<br>
	 * 若没有正在显示的对话框则取出第一个对话框，并调用showDlg方法显示出来。
	 * @return 成功显示返回true，否则返回false
	 */
	public boolean displaySceneDlg() {
		boolean result = false;
		//首先删除已经关闭的对话框
		Iterator<Map.Entry<ISceneDlgType, ISceneDlg>> iter = sceneDlgMap.entrySet().iterator();
		boolean hasDispalyDlg = false;
		// The scan stops at the first displaying entry, so dead entries after it stay until a
		// later call.
		while (iter.hasNext()) {
			Map.Entry<ISceneDlgType, ISceneDlg> entry = iter.next();
			ISceneDlg value = entry.getValue();
			if(SceneDlgState.eDisplaying.equals(value.getDlgState())) {
				//已经有对话框显示出来了
				hasDispalyDlg = true;
				break;
			} else if(SceneDlgState.eDead.equals(value.getDlgState())) {
				//清除已经消失的对话框
				iter.remove();
				continue;
			}
		}
		// A fresh iterator after the removals yields the highest-priority remaining entry first.
		iter = sceneDlgMap.entrySet().iterator();
		if(!hasDispalyDlg && iter.hasNext()) {
			//当前没有其它对话框正在显示，且还有下一个对话框等待显示
			//且当前也没有普通模式下的固定对话框处于显示状态
			if(!BaseCommonDialog.isShow()){
				Map.Entry<ISceneDlgType, ISceneDlg> entry = iter.next();
				ISceneDlg value = entry.getValue();
				//开始显示下一个对话框
				value.showDlg();
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * 每个对话框类型实现该接口，接口中定义对话框显示的优先级别。值越大，优先级越高。
	 *
	 */
	public static interface ISceneDlgType {
		public int getDlgPriority();
	}
	
	/**对话框的三种状态*/
	public static enum SceneDlgState {eUnDisplay, eDisplaying, eDead;}
	
	public static interface ISceneDlg {
		public SceneDlgState getDlgState();
		public void showDlg();
	}
}
