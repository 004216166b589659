/*
 * Callback for a sign-in attempt: it receives a Customer on success or a message on failure.
 */
package com.example.gsrtcbusschedule.helpers.socialLogin;

import com.example.gsrtcbusschedule.models.Customer;

public interface AuthenticationResponse {
    void onResponse(Customer customer);

    void onError(String msg);
}
