/*
 * Holds the login data that a Student carries: an e-mail and password, or a Facebook id.
 * facebookId has a setter but no getter, so only serialization reads it.
 */
package br.com.beldenix.model.entity;

import java.io.Serializable;

public class Credential implements Serializable {

    private String email;
    private String password;
    private String facebookId;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }
}
