/*
 * Enumerates four states: loading, error, success and complete.
 */
package com.evbetor.app.domain;

public enum ResourceState {
    LOADING, ERROR, SUCCESS, COMPLETE
}
