// Stand-in for the QuickBlox SDK's com.quickblox.users.model.QBUser (SDK not served): a QuickBlox user account.
package com.quickblox.users.model;

import com.quickblox.core.model.QBEntity;

public class QBUser extends QBEntity {
    /**
     * The SDK's QBUser carries more account fields than this stub, such as full name, phone and
     * tags; here only id, login, password, email and external id are kept, and copyFieldsTo copies
     * just these five.
     */
    private Integer id;
    private String login;
    private String password;
    private String email;
    private String externalId;

    public QBUser() {
    }

    public QBUser(Integer id) {
        this.id = id;
    }

    public QBUser(String login, String password) {
        this.login = login;
        this.password = password;
    }

    @Override
    public void copyFieldsTo(QBEntity entity) {
        QBUser user = (QBUser) entity;
        user.id = id;
        user.login = login;
        user.password = password;
        user.email = email;
        user.externalId = externalId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }
}
