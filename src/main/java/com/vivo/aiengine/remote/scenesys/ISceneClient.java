/*
 * Defines a Binder callback channel with four one-way events: a numeric notification, a JSON
 * result, and service ready and not-ready signals. Stub is the receiving side. Its asInterface
 * returns the local object when the binder lives in this process and otherwise wraps the binder in
 * Proxy, and its onTransact unpacks each incoming parcel by transaction code and calls the
 * matching method. Proxy is the sending side: it writes the interface token and arguments into a
 * parcel and sends it without waiting for a reply. Both sides must write and read the arguments in
 * the same order.
 */
package com.vivo.aiengine.remote.scenesys;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISceneClient extends IInterface {
  void onNotify(int eventId, int code, String data) throws RemoteException;
  
  void onJsonResult(String json, int type) throws RemoteException;
  
  void onServiceReady() throws RemoteException;
  
  void onServiceNotReady() throws RemoteException;
  
  public static abstract class Stub extends Binder implements ISceneClient {
    /**
     * Interface token: Proxy writes this same literal first in every parcel, and onTransact checks
     * it with enforceInterface before reading any arguments.
     */
    private static final String DESCRIPTOR = "com.vivo.aiengine.remote.scenesys.ISceneClient";
    
    /**
     * These are the transaction codes, but onTransact and Proxy use the literals 1 to 4 directly,
     * so renumbering them means changing those literals too.
     */
    static final int TRANSACTION_onNotify = 1;
    
    static final int TRANSACTION_onJsonResult = 2;
    
    static final int TRANSACTION_onServiceReady = 3;
    
    static final int TRANSACTION_onServiceNotReady = 4;
    
    public Stub() {
      // Registering this object lets queryLocalInterface find it, so callers in the same process
      // get direct calls instead of a Proxy.
      attachInterface(this, "com.vivo.aiengine.remote.scenesys.ISceneClient");
    }
    
    public static ISceneClient asInterface(IBinder binder) {
      if (binder == null)
        return null; 
      IInterface iInterface = binder.queryLocalInterface("com.vivo.aiengine.remote.scenesys.ISceneClient");
      if (iInterface != null && iInterface instanceof ISceneClient)
        return (ISceneClient)iInterface; 
      return new Proxy(binder);
    }
    
    /**
     * Code 1 leaves the switch through break and is handled after it; there the code and flags
     * parameters are reused as locals for the values read.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      String str;
      switch (code) {
        default:
          return super.onTransact(code, data, reply, flags);
        // Answers descriptor queries.
        case IBinder.INTERFACE_TRANSACTION:
          reply.writeString("com.vivo.aiengine.remote.scenesys.ISceneClient");
          return true;
        case 4:
          data.enforceInterface("com.vivo.aiengine.remote.scenesys.ISceneClient");
          onServiceNotReady();
          return true;
        case 3:
          data.enforceInterface("com.vivo.aiengine.remote.scenesys.ISceneClient");
          onServiceReady();
          return true;
        case 2:
          data.enforceInterface("com.vivo.aiengine.remote.scenesys.ISceneClient");
          str = data.readString();
          code = data.readInt();
          onJsonResult(str, code);
          return true;
        case 1:
          break;
      } 
      data.enforceInterface("com.vivo.aiengine.remote.scenesys.ISceneClient");
      // Reads eventId, code and data in the order Proxy.onNotify wrote them; nothing is written to
      // reply because every call arrives one-way.
      code = data.readInt();
      flags = data.readInt();
      str = data.readString();
      onNotify(code, flags, str);
      return true;
    }
    
    public IBinder asBinder() {
      return this;
    }
    
    private static class Proxy implements ISceneClient {
      private IBinder mRemote;
      
      Proxy(IBinder remote) {
        this.mRemote = remote;
      }
      
      public IBinder asBinder() {
        return this.mRemote;
      }
      
      public String getInterfaceDescriptor() {
        return "com.vivo.aiengine.remote.scenesys.ISceneClient";
      }
      
      public void onNotify(int eventId, int code, String data) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
          parcel.writeInterfaceToken("com.vivo.aiengine.remote.scenesys.ISceneClient");
          parcel.writeInt(eventId);
          parcel.writeInt(code);
          parcel.writeString(data);
          // One-way: there is no reply parcel, and the call returns without waiting for the
          // remote handler.
          this.mRemote.transact(1, parcel, null, IBinder.FLAG_ONEWAY);
        } finally {
          // Recycling in finally returns the parcel to the pool even if transact throws.
          parcel.recycle();
        } 
      }
      
      public void onJsonResult(String json, int type) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
          parcel.writeInterfaceToken("com.vivo.aiengine.remote.scenesys.ISceneClient");
          parcel.writeString(json);
          parcel.writeInt(type);
          this.mRemote.transact(2, parcel, null, IBinder.FLAG_ONEWAY);
        } finally {
          parcel.recycle();
        } 
      }
      
      public void onServiceReady() throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
          parcel.writeInterfaceToken("com.vivo.aiengine.remote.scenesys.ISceneClient");
          this.mRemote.transact(3, parcel, null, IBinder.FLAG_ONEWAY);
        } finally {
          parcel.recycle();
        } 
      }
      
      public void onServiceNotReady() throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
          parcel.writeInterfaceToken("com.vivo.aiengine.remote.scenesys.ISceneClient");
          this.mRemote.transact(4, parcel, null, IBinder.FLAG_ONEWAY);
        } finally {
          parcel.recycle();
        } 
      }
    }
  }
}
