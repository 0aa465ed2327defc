// Stand-in for the QuickBlox SDK's com.quickblox.users.QBUsers (obfuscated users.a_2, users.c.c_2, users.d.a_2/b_2;
// SDK not served). There is no QuickBlox server: the accounts live in this process. Sign-up stores a copy under the
// next id, sign-in checks login and password, and the look-ups search the stored accounts. Results are copies without
// the password.
package com.quickblox.users;

import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.query.Query;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.core.server.Performer;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class QBUsers {
    static final String NOT_FOUND = "Entity you are looking for was not found.";
    /**
     * The accounts live only in this static map, so they are lost when the process ends and no
     * other device sees them. This differs from the SDK, whose user requests go to the QuickBlox
     * server.
     */
    private static final Map<Integer, QBUser> accounts = new LinkedHashMap<>();
    private static int lastId;

    private QBUsers() {
    }

    public static Performer<QBUser> signUp(final QBUser user) {
        return new Query<QBUser>() {
            @Override
            public QBUser perform() throws QBResponseException {
                synchronized (accounts) {
                    if (user.getLogin() == null || user.getPassword() == null) {
                        throw new QBResponseException("login and password can't be blank");
                    }
                    if (findByLogin(user.getLogin()) != null) {
                        throw new QBResponseException("login has already been taken");
                    }
                    QBUser stored = new QBUser();
                    user.copyFieldsTo(stored);
                    stored.setId(++lastId);
                    accounts.put(stored.getId(), stored);
                    return copyOf(stored);
                }
            }
        };
    }

    public static Performer<QBUser> signIn(final QBUser user) {
        return new Query<QBUser>() {
            @Override
            public QBUser perform() throws QBResponseException {
                synchronized (accounts) {
                    QBUser stored = findByLogin(user.getLogin());
                    if (stored == null || !stored.getPassword().equals(user.getPassword())) {
                        throw new QBResponseException("Unauthorized");
                    }
                    return copyOf(stored);
                }
            }
        };
    }

    public static Performer<QBUser> getUserByExternalId(final String externalId) {
        return new Query<QBUser>() {
            @Override
            public QBUser perform() throws QBResponseException {
                synchronized (accounts) {
                    for (QBUser stored : accounts.values()) {
                        if (externalId != null && externalId.equals(stored.getExternalId())) {
                            return copyOf(stored);
                        }
                    }
                    throw new QBResponseException(NOT_FOUND);
                }
            }
        };
    }

    /**
     * The page of the users with the given ids, in the order of the ids; ids with no account are left out.
     */
    public static Performer<ArrayList<QBUser>> getUsersByIDs(final Collection<Integer> ids,
                                                            final QBPagedRequestBuilder requestBuilder) {
        return new Query<ArrayList<QBUser>>() {
            @Override
            public ArrayList<QBUser> perform() {
                ArrayList<QBUser> found = new ArrayList<>();
                synchronized (accounts) {
                    for (Integer id : ids) {
                        QBUser stored = accounts.get(id);
                        if (stored != null) {
                            found.add(copyOf(stored));
                        }
                    }
                }
                int from = Math.min(found.size(), (requestBuilder.getPage() - 1) * requestBuilder.getPerPage());
                int to = Math.min(found.size(), from + requestBuilder.getPerPage());
                return new ArrayList<>(found.subList(from, to));
            }
        };
    }

    /**
     * Whether the account with this id has this password.
     */
    public static boolean checkPassword(Integer id, String password) {
        synchronized (accounts) {
            QBUser stored = id == null ? null : accounts.get(id);
            return stored != null && stored.getPassword().equals(password);
        }
    }

    private static QBUser findByLogin(String login) {
        for (QBUser stored : accounts.values()) {
            if (stored.getLogin().equals(login)) {
                return stored;
            }
        }
        return null;
    }

    private static QBUser copyOf(QBUser stored) {
        QBUser copy = new QBUser();
        stored.copyFieldsTo(copy);
        copy.setPassword(null);
        return copy;
    }
}
