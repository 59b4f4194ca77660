package com.alrotra.sweebble;
