/*
 * Reads the phone number stored under KvsKey.PhoneNumber in the local repository. A missing value
 * is reported through onError rather than as a null success, so callers can tell that no number is
 * stored.
 */
package co.lorbemex.android;

import co.lorbemex.android.data.LocalRepository;

/** The end user's phone number kept from before, if any. */
public class GetPhoneNumber extends UseCase<GetPhoneNumber.RequestValues, String> {

    public static final class RequestValues {
    }

    public final LocalRepository repository;

    public GetPhoneNumber(LocalRepository repository) {
        this.repository = repository;
    }

    @Override
    public void executeUseCase(RequestValues requestValues, UseCaseCallback<String> callback) {
        String number = repository.getKVS(KvsKey.PhoneNumber);
        if (number == null) {
            callback.onError();
        } else {
            callback.onSuccess(number);
        }
    }
}
