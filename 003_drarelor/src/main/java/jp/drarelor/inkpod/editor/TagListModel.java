/*
 * List model of distinct tags in first-seen order, with tagSet mirroring tagList for duplicate
 * checks. appnendTags and removedTags record the changes made since init. Adding a tag drops it
 * from the removed list, and removing one drops it from the appended list. Each change fires the
 * matching list event so an attached JList stays in step.
 */
package jp.drarelor.inkpod.editor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractListModel;

public class TagListModel extends AbstractListModel {
	private List<String> tagList = new ArrayList<>();
	private Set<String> tagSet = new HashSet<>();
	private List<String> removedTags = new ArrayList<>();
	private List<String> appnendTags = new ArrayList<>();

	public void init(List<String[]> tagsList) {
		// Old rows are reported removed before the lists are cleared. Only distinct tags are then
		// counted, so inputs {a,b} and {b,c} give a, b, c and an added range of 0 to 2.
		int size = tagList.size();
		if (size > 0) {
			fireIntervalRemoved(this, 0, size - 1);
		}

		tagList.clear();
		tagSet.clear();
		int count = 0;
		for (String[] tags : tagsList) {
			for (String t : tags) {
				//同名のものは追加しない
				if (!tagSet.contains(t)) {
					tagList.add(t);
					tagSet.add(t);
					count++;
				}
			}
		}

		if (count > 0) {
			fireIntervalAdded(this, 0, count - 1);
		}

		appnendTags.clear();
		removedTags.clear();
	}

	public void addTag(String tag) {
		//同名のものは追加しない
		if (tagSet.contains(tag)) {
			return;
		}

		if (tagList.add(tag)) {
			tagSet.add(tag);
			int index = tagList.size() - 1;
			fireIntervalAdded(this, index, index);
			appnendTags.add(tag);
			removedTags.remove(tag);
		}
	}

	public void removeTag(int index) {
		String tag = tagList.remove(index);
		if (tag != null) {
			tagSet.remove(tag);
			fireIntervalRemoved(this, index, index);
			removedTags.add(tag);
			appnendTags.remove(tag);
		}
	}

	public void removeTag(String tag) {
		int index = tagList.indexOf(tag);
		if (index >= 0) {
			removeTag(index);
		}
	}

	@Override
	public int getSize() {
		return tagList.size();
	}

	@Override
	public Object getElementAt(int index) {
		return tagList.get(index);
	}

	public List<String> getTagList() {
		return tagList;
	}

	public String[] getAppnendTags() {
		return appnendTags.toArray(new String[appnendTags.size()]);
	}

	public String[] getRemovedTags() {
		return removedTags.toArray(new String[removedTags.size()]);
	}
}
