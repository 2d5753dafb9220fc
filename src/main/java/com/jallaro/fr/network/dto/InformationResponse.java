/*
 * Reply with a success flag, a message and a single Information object.
 */
package com.jallaro.fr.network.dto;

import com.jallaro.fr.model.Information;

public class InformationResponse {
    public boolean success;
    public String message;
    public Information information;
}
