/*
 * Hands out DAO implementations for users, sorts, notes and user records; every call builds a
 * fresh object, so no two callers share one.
 */
package com.calrobex.babycare.dao;

public class DAOFactory {
    public static UserDAO getUserDAOInstance(){
        return new UserDAOImpl();
    }
    public static SortDAO getSortDAOInstance(){
        return new SortDAOImpl();
    }
    public static NoteDAO getNoteDAOInstance(){
        return new NoteDAOImpl();
    }
    public static UserRecordDAO getUserRecordDAOInstance(){
        return new UserRecordDAOImpl();
    }
}
