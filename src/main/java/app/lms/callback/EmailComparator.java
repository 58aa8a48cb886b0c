/*
 * Comparator that orders HistoryUserBean entries by email using String.compareTo, which is
 * case-sensitive, so uppercase letters sort before lowercase.
 */
package app.lms.callback;

import com.dorritro.lms.sdk.bean.HistoryUserBean;

import java.util.Comparator;

/**
 * 描述：按邮箱由A到Z排序
 */
public final class EmailComparator implements Comparator<HistoryUserBean> {
    public final static EmailComparator INSTANCE;

    @Override
    public final int compare(HistoryUserBean o1, HistoryUserBean o2) {
        // A null email on either side throws NullPointerException.
        return o1.email.compareTo(o2.email);
    }

    static {
        EmailComparator instance = new EmailComparator();
        INSTANCE = instance;
    }
}
