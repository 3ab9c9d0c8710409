/*
 * Orders support tickets by lastMessageTime, newest first; swapping the arguments reverses
 * compareValues, which puts null times last.
 */
package com.example.ui.screens

import com.example.data.model.SupportTicket

internal class LastMessageTimeDescending<T> : Comparator<T> {
            override fun compare(o1: T, o2: T): Int {
                return compareValues((o2 as SupportTicket).lastMessageTime, (o1 as SupportTicket).lastMessageTime)
            }
        }
