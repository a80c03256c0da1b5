/*
 * Use case that stores the phone number in the local repository under KvsKey.PhoneNumber, without
 * checking it, and reports the same number back as its success result.
 */
package co.lorbemex.android;

import co.lorbemex.android.data.LocalRepository;

/** Keeps the end user's phone number for the next time. */
public class SavePhoneNumber extends UseCase<SavePhoneNumber.RequestValues, String> {

    /**
     * Input: the number exactly as the caller gives it.
     */
    public static final class RequestValues {
        public final String phoneNumber;

        public RequestValues(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
    }

    public final LocalRepository repository;

    public SavePhoneNumber(LocalRepository repository) {
        this.repository = repository;
    }

    @Override
    public void executeUseCase(RequestValues requestValues, UseCaseCallback<String> callback) {
        repository.setKVS(KvsKey.PhoneNumber, requestValues.phoneNumber);
        callback.onSuccess(requestValues.phoneNumber);
    }
}
