/*
 * Routes the base mark-line controller's list, add, delete and update operations to the sentence
 * mark-line manager. Each call looks that manager up by the book id held in the base class and the
 * current user id from QDUserManager, so results follow whichever user is logged in at call time.
 */
package com.jaltelio.QDReader.readerengine.controller;

import com.jaltelio.QDReader.component.bll.manager.QDSentenceMarkLineManager;
import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.daltetix.login.user.QDUserManager;

import java.util.ArrayList;

public class QDSentenceMarkLineController extends QDMarkLineController
{
    public QDSentenceMarkLineController(long bookId)
    {
        super(bookId);
    }

    @Override
    public ArrayList<com.jaltelio.QDReader.component.entity.QDBookMarkItem> getBookMarkLineAndNoteList()
    {
        return QDSentenceMarkLineManager.getInstance(mQDBookId, QDUserManager.getInstance().getQDUserId()).getSentenceMarkLineList();
    }

    @Override
    public void addMarkLineWithDB(com.jaltelio.QDReader.component.entity.QDBookMarkItem markLineItem)
    {
        // Failures while adding are only logged, so callers get no signal that the insert failed;
        // delete and update instead return the manager's boolean result.
        try {
            QDSentenceMarkLineManager.getInstance(mQDBookId, QDUserManager.getInstance().getQDUserId()).addSentenceMarkLine(markLineItem);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    @Override
    public boolean deleteMarkLineWithDB(com.jaltelio.QDReader.component.entity.QDBookMarkItem markLineItem)
    {
        return  QDSentenceMarkLineManager.getInstance(mQDBookId, QDUserManager.getInstance().getQDUserId()).deleteSentenceMarkLine(markLineItem);
    }

    @Override
    public boolean updateMarkLineWithDB(com.jaltelio.QDReader.component.entity.QDBookMarkItem markLineItem)
    {
        return QDSentenceMarkLineManager.getInstance(mQDBookId, QDUserManager.getInstance().getQDUserId()).updateSentenceMarkLine(markLineItem);
    }
}
