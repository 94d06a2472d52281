/*
 * Caches the shelf's categories from TBCategory in two views, a list and a map keyed by local Id,
 * and keeps them in step with the database. Writes go to TBCategory first and then reload both
 * views from the database. Status records pending sync work: -1 is a new category, -3 is marked
 * deleted, and any negative value is returned by getSyncCategories. DeleteCategorySync removes a
 * category from the cache and the database at once.
 */
package com.jaltelio.QDReader.component.bll.manager;

import android.util.SparseArray;

import com.jaltelio.QDReader.component.db.TBCategory;
import com.jaltelio.QDReader.component.entity.CategoryItem;
import com.jaltelio.QDReader.core.db.QDMainDatabase;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.daltetix.login.user.QDUserManager;

import java.util.ArrayList;
import java.util.List;

public class QDCategoryManager {
	
	/**
	 * All loaded rows, including those marked deleted. It is replaced, not edited, on each reload
	 * except in DeleteCategorySync.
	 */
	private ArrayList<CategoryItem> mCategoryList;
	/**
	 * Index by local Id over the same objects as mCategoryList.
	 */
	private SparseArray<CategoryItem> mCategoryMap;
	
	public static synchronized QDCategoryManager getInstance() {
		if (mInstance == null) {
			mInstance = new QDCategoryManager();
		}
		return mInstance;
	}
	
	private static QDCategoryManager mInstance;
	
	private QDCategoryManager() {
		readCategoryFromDb();
	}
	
	/**
	 * Builds a new list and map, so objects handed out before a reload are no longer the cached
	 * ones.
	 */
	private void readCategoryFromDb() {
		mCategoryList = TBCategory.GetCategory();
		mCategoryMap = new SparseArray<CategoryItem>();
		
		for (int i = 0; i < mCategoryList.size(); i++) {
			CategoryItem categoryItem = mCategoryList.get(i);
			mCategoryMap.put(categoryItem.Id, categoryItem);
		}
	}
	
	public void reloadCategories() {
		readCategoryFromDb();
	}
	
	/**
	 * Looks up by local Id, not by server QDCategoryId; returns null when the Id is absent.
	 */
	public CategoryItem getCategoryById(int id) {
		if(mCategoryMap != null) {
			return mCategoryMap.get(id);
		} else {
			return null;
		}
	}
	
	/**
	 * A linear scan that returns the first category whose server id matches.
	 */
	public CategoryItem getCategoryByQDCategoryId(int categoryId) {
		for (int i = 0; i < mCategoryList.size(); i++) {
			CategoryItem categoryItem = mCategoryList.get(i);
			if (categoryItem.QDCategoryId == categoryId) {
				return categoryItem;
			}
		}
		return null;
	}
	
	/**
	 * Searches only categories from getCategoryList, so ones marked -3 are never found.
	 */
	public CategoryItem getCategoryByName(String categoryName) {
		ArrayList<CategoryItem> categories = getCategoryList();
		for (int i = 0; i < categories.size(); i++) {
			CategoryItem category = categories.get(i);
			if (categoryName.equals(category.Name)) {
				return category;
			}
		}
		return null;
	}
	
	/**
	 * Returns a new list holding the cached objects, including those marked deleted; changing the
	 * list does not change the cache.
	 */
	public ArrayList<CategoryItem> getAllCategoryList() {
		if (mCategoryList == null) {
			return new ArrayList<CategoryItem>();
		}
		
		ArrayList<CategoryItem> categoryList = new ArrayList<CategoryItem>();
		for (int i = 0;i < mCategoryList.size(); i++) {
			CategoryItem categoryItem = mCategoryList.get(i);			
			categoryList.add(categoryItem);
		}
		return categoryList;
	}

	/**
	 * Leaves out any category with Status -3 or below.
	 */
	public ArrayList<CategoryItem> getCategoryList() {
		if (mCategoryList == null) {
			return new ArrayList<CategoryItem>();
		}
		
		ArrayList<CategoryItem> categoryList = new ArrayList<CategoryItem>();
		for (int i = 0;i < mCategoryList.size(); i++) {
			CategoryItem categoryItem = mCategoryList.get(i);
			
			if (categoryItem.Status <= -3) {
				continue;
			} else {
				categoryList.add(categoryItem);
			}
		}
		return categoryList;
	}
	
	/**
	 * Saved with Status -1 so the next sync treats it as new. The cache reloads only if the insert
	 * succeeds.
	 */
	public boolean AddCategory(String categoryname) {
		
		CategoryItem categoryItem = new CategoryItem();
		categoryItem.Name = categoryname;
		categoryItem.CreateTime = System.currentTimeMillis();
		categoryItem.QDUserId = QDUserManager.getInstance().getQDUserId();
		categoryItem.Status = -1;
		
		boolean res = TBCategory.AddCategory(categoryItem);
		if (res) {
			reloadCategories();
		}
		return res;
	}
	
	/**
	 * Rows with Id 0 are inserted and the others updated, all in one transaction. The first failed
	 * row returns false without marking the transaction successful and without reloading the
	 * cache. A null or empty list returns false.
	 */
	public boolean UpdateCategoryList(ArrayList<CategoryItem> categoryItems) {
		if (categoryItems == null || categoryItems.size() == 0) {
			return false;
		}
		
		try {
			QDMainDatabase.getInstance().beginTransaction();
			
			for (int i = 0; i < categoryItems.size(); i++) {
				CategoryItem categoryItem = categoryItems.get(i);
				boolean res;
				if (categoryItem.Id == 0) {
					res = TBCategory.AddCategory(categoryItem);
				} else {
					res = TBCategory.UpdateCategory(categoryItem); 
				}
				if (!res) {
					return false;
				}
			}
			
			QDMainDatabase.getInstance().setTransactionSuccessful();
		} catch (Exception e) {
			Logger.exception(e);
			return false;
		} finally {
			try {
				QDMainDatabase.getInstance().endTransaction();
			} catch (Exception e) {
				Logger.exception(e);
			}
		}
		
		
		reloadCategories();
		return true;
	}
	
	/**
	 * Marks the group deleted (Status -3) so that the next shelf sync deletes it on the server and
	 * here; until then getCategoryList leaves it out. False for an id that is not cached.
	 */
	public boolean DeleteCategory(int categoryId) {
		CategoryItem categoryItem = mCategoryMap.get(categoryId);
		if (categoryItem == null) {
			return false;
		}
		categoryItem.Status = -3;
		boolean res = TBCategory.UpdateCategory(categoryItem);
		if (res) {
			reloadCategories();
		}
		return res;
	}

	/**
	 * Takes effect at once, in the cache and the database, with no pending state. The database
	 * delete runs even when the Id is not cached.
	 */
	public boolean DeleteCategorySync(int categoryId) {
		CategoryItem categoryItem = mCategoryMap.get(categoryId);
		if (categoryItem != null) {
			mCategoryList.remove(categoryItem);
			mCategoryMap.remove(categoryId);
		}
		return TBCategory.DeleteCategory(categoryId);
	}
	
	/**
	 * 	获取未同步的分组
	 */
	public ArrayList<CategoryItem> getSyncCategories() {
		ArrayList<CategoryItem> postCategoryList = new ArrayList<CategoryItem>();
		for (int i = 0; i < mCategoryList.size(); i++) {
			CategoryItem categoryItem = mCategoryList.get(i);
			if (categoryItem.Status < 0) {
				postCategoryList.add(categoryItem);
			}
		}
		
		return postCategoryList;
	}
	
	/**
	 *  判断分组名称是否已存在
	 */
	public boolean checkDuplicateGroup(String groupName){
		
		boolean isExist = false;
		List<CategoryItem> categories = getCategoryList();
		for (int i = 0; i < categories.size(); i++) {
			CategoryItem temp = categories.get(i);
			if (temp != null && groupName.equals(temp.Name)) {
				isExist = true;
				break;
			}
		}
		
		 return isExist ;
	}

}
