/*
 * Declares no members; subclasses inherit AnimatorListenerAdapter's empty callbacks and override
 * only the ones they need.
 */
package com.evmerel.calendar.agenda;

import android.animation.AnimatorListenerAdapter;

abstract class AgendaAnimatorAdapter extends AnimatorListenerAdapter {
}
