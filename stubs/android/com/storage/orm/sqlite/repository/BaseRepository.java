// Stand-in for the in-house ORMLite repository library's base repository (not served by any registry):
// it hands the work on to ORMLite; the async calls run on one background thread and answer on the main thread.
package com.storage.orm.sqlite.repository;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.base.data.db.async.listeners.OnCompleteListener;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.storage.orm.sqlite.repository.model.DatabaseEntity;

import java.sql.SQLException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class BaseRepository<T extends DatabaseEntity, ID> {

    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    protected Dao<T, ID> mDao;

    public BaseRepository(OrmLiteSqliteOpenHelper helper) {
        try {
            mDao = helper.getDao(getDaoClass());
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    protected abstract Class<T> getDaoClass();

    /** The row with this id, or null when there is none or the query fails. */
    public T get(ID id) {
        try {
            return mDao.queryForId(id);
        } catch (SQLException e) {
            Log.e("BaseRepository", "get failed", e);
            return null;
        }
    }

    /** The number of rows created; 0 when it fails. */
    public int create(T item) {
        try {
            return mDao.create(item);
        } catch (SQLException e) {
            Log.e("BaseRepository", "create failed", e);
            return 0;
        }
    }

    /** The number of rows updated; 0 when it fails or the row changed since it was read. */
    public int update(T item) {
        try {
            return mDao.update(item);
        } catch (SQLException e) {
            Log.e("BaseRepository", "update failed", e);
            return 0;
        }
    }

    public void getAsync(final ID id, final OnCompleteListener<T> listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                answer(get(id), listener);
            }
        });
    }

    public void updateAsync(final T item, final OnCompleteListener<Integer> listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                answer(update(item), listener);
            }
        });
    }

    /** Hands the result to the listener, if any, on the main thread. */
    private static <R> void answer(final R result, final OnCompleteListener<R> listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(result);
                }
            });
        }
    }
}
